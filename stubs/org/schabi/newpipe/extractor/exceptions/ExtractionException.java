// Stand-in for org.schabi.newpipe.extractor.exceptions.ExtractionException (NewPipe Extractor,
// JitPack-only): a failure to get or read an answer.
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) { super(message); }
    public ExtractionException(String message, Throwable cause) { super(message, cause); }
}
