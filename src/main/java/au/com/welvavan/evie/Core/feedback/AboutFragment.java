/*
 * Builds the About screen as a vertical list in contentLayout. If the resource store has about
 * text, that text is rendered; otherwise a built-in description and contact buttons are shown.
 * Both cases then get privacy, licence and build-version buttons. sendTechnicalReport builds a
 * separate list of identifiers, partly masked, with a button that sends them. openNextPage pushes
 * AboutDetailsScreen. Each list follows the same order: init, then the add calls, then render.
 */
package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.LinkClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DataVersionStore;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.screens.AboutDetailsScreen;
import au.com.welvavan.gkofy17.R;

import java.util.Locale;

public class AboutFragment extends BaseFragment2 {

	/**
	 * Writes every identifier as a "Label:  value" line in one text block. The block is followed
	 * by a divider, a heading and the send button, all added through a new LinearListBuilder on
	 * contentLayout.
	 */
	final void sendTechnicalReport() {
		// Render some information that is useful for debugging
		LinearListBuilder list = new LinearListBuilder(getActivity(), contentLayout);
		// use the resource store to build keys
		ResourceStore resourceStore = ResourceStore.getInstance(getActivity()); 
		list.init();
		StringBuilder builder = new StringBuilder();
		builder.append("BuildId:  ");
		builder.append(getActivity().getResources().getString(R.string.buildId));
		builder.append("\n");

		String deviceId = AppUtils.getOrCreateDeviceId(getActivity());
		builder.append("DeviceId:  ");
		// Only the first 24 characters of the device id are shown, followed by a fixed run of
		// asterisks.
		builder.append(deviceId.subSequence(0, 24));
		builder.append("************");
		// append our projectId
		builder.append("\n");
		builder.append("ProjectId:  ");
		builder.append(resourceStore.projectId);
		// append our api base address
		builder.append("\n");
		builder.append("ApiAddress:  ");
		builder.append(ApiUrls.baseAddress);
		// append data version
		builder.append("\n");
		builder.append("DataVersion:  ");
		// Only the first entry of the returned versions array is reported.
		builder.append(Integer.toString(DataVersionStore.getVersions(getActivity())[0]));
		// check for a logged in user id
		UserProfile profile = new UserProfile();
		// The profile is loaded for the current project id, so a login under another project is
		// not shown.
		profile.load(getActivity(), resourceStore.projectId);
		builder.append("\n");
		builder.append("ProfileId:  ");
		// An id of 25 characters or fewer, including an empty one, prints "None". A 30-character
		// id prints its first 24 characters and then the asterisks.
		if (profile.profileId.length() > 25) {
			builder.append(profile.profileId.subSequence(0, 24));
			builder.append("************");
		} else
			builder.append("None");
		// append information about current push id
		PushRegistration pushTracker = new PushRegistration(getActivity());
		builder.append("\n");
		builder.append("PushId:  ");
		builder.append(pushTracker.getPushId());
		builder.append("\n");
		list.addText(builder.toString());
		list.addDivider();
		list.addBodyText("Send Technical Report", true, true);
		// The listener gets this fragment; the sending is done in SendReportClickListener, not
		// here.
		list.addIconButton(getActivity().getLayoutInflater(), "Send Report", "bi_63.png", 0, new SendReportClickListener(this), "Send a report with all this data to the developers.");
		list.render();
	}
	
	/**
	 * The new details screen opens at this fragment's own pageIndex.
	 */
	protected void openNextPage() {
		AboutDetailsScreen aboutScreen = new AboutDetailsScreen();
		// add the screen via the screen manager
		getScreenCallbacks().openScreen(aboutScreen, pageIndex, true);
	}

    @Override
    public void buildContent(RelativeLayout container) {
        // The base setup runs before anything is added to contentLayout.
        super.buildContent(container);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // render the about screen
        LinearListBuilder list = new LinearListBuilder(getActivity(), contentLayout);
        list.init();
        ResourceStore store = ResourceStore.getInstance(getActivity());
        // TextUtils.isEmpty treats both null and "" as missing, so either one selects the built-in
        // fallback below.
        String aboutText = store.getString(1, 1, 10);
        if (TextUtils.isEmpty(aboutText)) {
            // no content was available for this item, use the default text
            list.addText("Acme designs and develops powerful communication technology that connects people, places and information.\n\nThis app is part of our powerful suite of communication technology products.\n\nTo find out more please visit our website or give us a call!");
            list.addDivider();
            list.addBodyText("Contact Us", false, false);
            // Each button's visible label and the value given to its LinkClickListener are
            // separate literals, so changing one leaves the other as it was.
            list.addIconButton(inflater, "1300 555 010", "bi_7.png", 0, new LinkClickListener(this, 4, "1300555010"), "Call Acme on 1300555010");
            list.addIconButton(inflater, "hello@acme.example", "bi_6.png", 0, new LinkClickListener(this, 5, "info@acme.example"), "Email Acme at info@acme.example");
            list.addIconButton(inflater, "www.acme.example", "bi_5.png", 0, new LinkClickListener(this, 4, "http://www.acme.example"), "Visit Acme's Website");
        } else {
            // Stored text replaces the whole fallback block, contact buttons included.
            list.renderContent(this, aboutText);
        }
        // This divider and the buttons after it are added in both branches.
        list.addDivider();
        list.addIconButton(inflater, "Privacy Policy", "bi_0.png", 0, new PrivacyPolicyClickListener(this), "Privacy Policy Button");
        list.addIconButton(inflater, "Licence Information", "bi_24.png", 0, new LicenceClickListener(this), "Licence Information Button");

        // Locale.ENGLISH keeps the digits the same on any device locale. An apiVersion of "3.2"
        // with sourceVersion 57 gives "Build v3.2.57".
        String buildVersion = String.format(Locale.ENGLISH, "Build v%s.%d",
                getResources().getString(R.string.apiVersion),
                getResources().getInteger(R.integer.sourceVersion));

        list.addIconButton(inflater, buildVersion, "bi_70.png", 0, new BuildInfoClickListener(this), null);
        list.render();
    }

    @Override
    protected void configureHeader(RelativeLayout container, ScalableImageView image, int index) {
        image.setImageResource(R.drawable.about_this_app_header);
        // The aspect ratio comes from the resource store rather than from the image.
        image.aspectRatio = ResourceStore.getInstance(getActivity()).getAspectRatio();
    }

    @Override
    protected void setupTitle() {
        setScreenTitle("About This App");
    }
}
