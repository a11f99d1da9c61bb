// Stand-in for org.schabi.newpipe.extractor.Info (NewPipe Extractor, JitPack-only, not served by Maven
// Central): the common supertype of extracted infos, here only a type that caches can hold.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public abstract class Info implements Serializable {
}
