// Stand-in for org.schabi.newpipe.extractor.localization.Localization (NewPipe Extractor,
// JitPack-only): language and country the requests are made for.
package org.schabi.newpipe.extractor.localization;

import java.io.Serializable;

public class Localization implements Serializable {
    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    public Localization(String languageCode) { this(languageCode, null); }

    public String getLanguageCode() { return languageCode; }
    public String getCountryCode() { return countryCode == null ? "" : countryCode; }

    public String getLocalizationCode() {
        return languageCode + (countryCode == null || countryCode.isEmpty() ? "" : "-" + countryCode);
    }
}
