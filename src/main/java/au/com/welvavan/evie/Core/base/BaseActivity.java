package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Core.feedback.ProfilePage;
import au.com.welvavan.evie.Models.PageController;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerClient;
import au.com.welvavan.evie.SharedUI.CommentActivity;

import java.util.List;

/**
 * The activity that hosts the menu and the stack of pages opened from it. Started from a push,
 * it opens the item the push names (extras TemplateId and ModuleId) once the menu is in place.
 */
public abstract class BaseActivity extends FragmentActivity implements PageController {

    static final int COMMENTS_REQUEST = 31;

    /** Set by the subclass once its menu is added. */
    public boolean menuLoaded;
    private ImagePicker imagePicker;

    public abstract boolean isTablet();

    /**
     * The activity, as the context the pages it hosts work in.
     */
    public abstract Context getActivityContext();

    /**
     * Hooks for the host around its pages: their content is in place, and the navigation around
     * them is to be brought up to date. Nothing calls them, so the hosts do nothing there.
     */
    public void onContentReady() {
    }

    public void refreshNavigation() {
    }

    /**
     * Shows fragment as the top screen; pageIndex is the place of the page it was opened from, 0
     * for the menu.
     */
    public abstract void changeFragment(Fragment fragment, int pageIndex, Boolean addToBackStack);

    public void openScreen(Fragment screen, int pageIndex, boolean addToBackStack) {
        if (screen instanceof ContentHost)
            ((ContentHost) screen).pageIndex = pageIndex + 1;
        changeFragment(screen, pageIndex, addToBackStack);
    }

    /**
     * Lets the top screen use the Back press; true when it did.
     */
    public boolean handleBackPressed() {
        List<Fragment> screens = getSupportFragmentManager().getFragments();
        Fragment top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        return top instanceof ContentHost && ((ContentHost) top).handleBackPressed();
    }

    /**
     * Closes every page, back to the menu.
     */
    public void closeHostView() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Opens the account pages: sign in, create an account or edit it.
     */
    public void openHostView() {
        new AccountDialog(this);
    }

    /**
     * Opens the comments on an item (templateId above 0), or the thread of the status commentId,
     * over the page at pageIndex. A profile chosen there opens over that page.
     */
    public void openComments(int templateId, int moduleId, String commentId, int pageIndex) {
        Intent intent = new Intent(this, CommentActivity.class).putExtra("templateId", templateId)
                .putExtra("moduleId", moduleId).putExtra("commentId", commentId).putExtra("stackId", pageIndex);
        startActivityForResult(intent, COMMENTS_REQUEST);
    }

    /**
     * A picker for a page; this activity hands it the activity and permission results. It
     * replaces the picker made before.
     */
    public ImagePicker createImagePicker(ImagePickerClient client) {
        imagePicker = new ImagePicker(this, client);
        return imagePicker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENTS_REQUEST && resultCode == RESULT_OK) {
            ProfilePage profile = new ProfilePage();
            profile.setPublicId(data.getStringExtra("profileId"));
            openScreen(profile, data.getIntExtra("stackId", 0), true);
        }
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7)
            handLocationResult(getSupportFragmentManager(), permissions, grantResults);
    }

    /**
     * The answer to LocationHelper's request (code 7), which a page (a feedback form, perhaps
     * inside another page) made on this activity, goes to the pages.
     */
    private void handLocationResult(FragmentManager pages, String[] permissions, int[] grantResults) {
        for (Fragment page : pages.getFragments()) {
            page.onRequestPermissionsResult(7, permissions, grantResults);
            handLocationResult(page.getChildFragmentManager(), permissions, grantResults);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int templateId = getIntent().getIntExtra("TemplateId", 0);
        if (savedInstanceState == null && menuLoaded && templateId != 0)
            LookupManager.open(this, templateId, getIntent().getIntExtra("ModuleId", 0));
    }
}
