package au.com.welvavan.evie;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.gkofy17.R;

/**
 * Click handler for a refused camera permission. It tells the user, then shows the portal again.
 */
class PermissionDeniedListener implements android.content.DialogInterface.OnClickListener
{
    final Loader loader;
    PermissionDeniedListener(Loader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Toast.makeText(loader,
                loader.getResources().
                        getString(R.string.permission_unable_camera_scanner),
                Toast.LENGTH_SHORT).show();

        loader.showPortalContent();
    }
}
