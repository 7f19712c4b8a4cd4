// Stand-in for the media library's track selection parameters: the preferred audio languages and
// the preferred text language, kept across recreation as a Bundle.
package v2;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class z_2 {
    private static final String AUDIO_LANGUAGES = "preferred_audio_languages";
    private static final String TEXT_LANGUAGE = "preferred_text_language";

    public final List<String> preferredAudioLanguages;
    public final String preferredTextLanguage;

    private z_2(List<String> preferredAudioLanguages, String preferredTextLanguage) {
        this.preferredAudioLanguages = preferredAudioLanguages;
        this.preferredTextLanguage = preferredTextLanguage;
    }

    /** The parameters saved by {@link #a()}. */
    public static z_2 c(Bundle bundle) {
        String[] audio = bundle.getStringArray(AUDIO_LANGUAGES);
        return new z_2(audio == null ? Collections.emptyList() : Arrays.asList(audio),
                bundle.getString(TEXT_LANGUAGE));
    }

    /** The parameters as a Bundle. */
    public Bundle a() {
        Bundle bundle = new Bundle();
        bundle.putStringArray(AUDIO_LANGUAGES, preferredAudioLanguages.toArray(new String[0]));
        bundle.putString(TEXT_LANGUAGE, preferredTextLanguage);
        return bundle;
    }

    /** A builder that starts from these parameters. */
    public a_2 b() {
        return new a_2(this);
    }

    public static final class a_2 {
        private List<String> audioLanguages = Collections.emptyList();
        private String textLanguage;

        /**
         * The context is ignored, whereas the library's builder reads the captioning language and
         * the display size from it.
         */
        public a_2(Context context) {
        }

        private a_2(z_2 parameters) {
            audioLanguages = parameters.preferredAudioLanguages;
            textLanguage = parameters.preferredTextLanguage;
        }

        public a_2 M(String... languages) {
            // Codes are kept as given, whereas the library's builder normalizes them.
            audioLanguages = Arrays.asList(languages);
            return this;
        }

        public a_2 I(String language) {
            textLanguage = language;
            return this;
        }

        public z_2 B() {
            return new z_2(audioLanguages, textLanguage);
        }
    }
}
