/*
 * Builds a single licence screen titled Licence Information: a heading, the list of libraries, a
 * divider and the licence notice.
 */
package au.com.welvavan.evie.screens;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;

/**
 * The licence information: the open-source libraries the app is built with and their licence.
 */
public class AboutDetailsScreen extends BaseFragment2 {

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        // The builder adds its rows to the inherited contentLayout; init comes before the add
        // calls and render after them.
        LinearListBuilder list = new LinearListBuilder(getActivity(), contentLayout);
        list.init();
        list.addBodyText("Open Source Libraries", false, false);
        list.addText("Android Support Library\nPicasso\nOkHttp\nZXing\nBarcode Scanner\nViewPagerIndicator");
        list.addDivider();
        list.addText("Each is licensed under the Apache License, Version 2.0 (http://www.apache.org/licenses/LICENSE-2.0). Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.");
        list.render();
    }

    @Override
    protected void setupTitle() {
        setScreenTitle("Licence Information");
    }
}
