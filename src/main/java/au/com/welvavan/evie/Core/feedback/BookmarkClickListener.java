/*
 * Toggles the bookmark from a profile page's action bar. Each click reads the stored state for the
 * page's publicId, redraws the first child icon of the favourites slot to show the new state, and
 * then stores the inverse through ScheduleRepository.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.gkofy17.R;

class BookmarkClickListener implements View.OnClickListener {

    final ProfilePage profile;

    BookmarkClickListener(ProfilePage page) {
        this.profile = page;
    }

    @Override
    public void onClick(View view) {
        boolean bookmarked = ScheduleRepository.isBookmarked(profile.getHostActivity(), profile.publicId);

        // The plain icon marks the now unbookmarked state; the tinted one matches what
        // ProfilePage.createActionBar draws for a bookmarked profile.
        if (bookmarked) {
            ((ImageView) profile.favouritesView.getChildAt(0)).setImageResource(R.drawable.actionbar_bookmark);
        } else {
            ((ImageView) profile.favouritesView.getChildAt(0)).setImageBitmap(ImageLoader.decodeTinted(profile.getHostActivity(), R.drawable.actionbar_bookmark, profile.appConfig.getColor(11)));
        }
        ScheduleRepository.setBookmarked(profile.getHostActivity(), profile.publicId, !bookmarked);
    }
}
