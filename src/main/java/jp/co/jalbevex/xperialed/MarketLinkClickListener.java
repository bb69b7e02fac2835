/*
 * Preference click handler that opens a market search for the developer's apps through an
 * ACTION_VIEW intent.
 */
package jp.co.jalbevex.xperialed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Click listener of preference. Launch Android Market with URL
 * of developer page.
 */
class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final Settings settings;
    MarketLinkClickListener(final Settings settings) {
    	this.settings = settings;
	}
    
	@Override
	public boolean onPreferenceClick(Preference preference) {
        final String marketUrl = "market://search?q=pub:publisher.example";
        final Uri uri = Uri.parse(marketUrl);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Exceptions from starting the activity, such as no app handling the market scheme,
            // are caught and ignored.
            settings.startActivity(intent);
        } catch (Exception e) {
        }
		// Returning false leaves the click unconsumed.
		return false;
	}

}
