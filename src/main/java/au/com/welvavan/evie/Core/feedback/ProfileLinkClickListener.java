/*
 * Click handler that opens the signed-in user's own profile through the menu fragment's screen
 * callbacks, at that fragment's page index.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Models.ResourceStore;

/**
 * Opens the signed-in user's own profile.
 */
class ProfileLinkClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    ProfileLinkClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ProfilePage page = new ProfilePage();
        // The publicId saved in ResourceStore identifies the signed-in user, so the new page shows
        // their profile rather than someone else's.
        page.setPublicId(ResourceStore.getInstance(owner.getActivity()).getStringByKey("publicId"));
        owner.getScreenCallbacks().openScreen(page, owner.pageIndex, true);
    }
}
