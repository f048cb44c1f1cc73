/*
 * Stand-in for the AdMob interstitial module, which is not rebuilt here: it shows no real ad and
 * only logs each display with its ad unit id.
 */
package valdano.com.modulegoogle.PLAdds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PLAdInterstitial
{
    private final String unit_id;

    /** The activity may be null, as it is when the application creates the first one. */
    public PLAdInterstitial(Context context, String unit_id, Activity activity)
    {
        this.unit_id = unit_id;
    }

    public void displayInterstitial()
    {
        Log.i("PLAdInterstitial", "display interstitial " + unit_id);
    }
}
