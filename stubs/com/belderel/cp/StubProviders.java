// Registers the stand-ins for the outside apps (WordListProvider, MacroManagerProvider) with
// Robolectric, as the host would when those apps are installed; for runs and tests here only.
package com.belderel.cp;

import org.robolectric.Robolectric;

public final class StubProviders {

    private StubProviders() {}

    /** Registers the macro manager and one word-list app per language name (e.g. "English"). */
    public static void register(String... languageNames) {
        Robolectric.setupContentProvider(MacroManagerProvider.class, MacroManagerProvider.AUTHORITY);
        for (String name : languageNames) {
            Robolectric.setupContentProvider(WordListProvider.class,
                    WordListProvider.AUTHORITY_STEM + name.toLowerCase());
        }
    }
}
