package au.com.welvavan.evie;

import android.view.View;

/**
 * A language cell: its tag is the language code, "" for English.
 */
class LanguageClickListener implements View.OnClickListener {
    final Loader loader;

    LanguageClickListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (!loader.navigating) loader.selectLanguage((String) v.getTag());
    }
}
