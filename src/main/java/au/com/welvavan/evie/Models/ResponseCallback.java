/*
 * Turns a project JSON response into either loaded project data or a full-screen message on the
 * owner's view. A null body shows a network error. A "response" code of 200 passes the JSON to the
 * owner, any other code shows the server's "message", and every exception shows a generic error.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

class ResponseCallback extends JsonResponseHandler {
    final ProjectLoader owner;

    ResponseCallback(ProjectLoader owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        if(responseJson == null) {
            this.owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
        }
        else {
            try {
                int response = responseJson.getInt("response");

                // The "response" value decides the outcome. A missing key throws and is handled by
                // the catch below.
                switch(response) {
                    case 200: {
                        this.owner.applyProjectJson(responseJson);
                        break;
                    }
                    case 500: {
                        // Code 500 is thrown on purpose so that it shares the catch block's
                        // message.
                        throw new Exception();
                    }
                    default: {
                        this.owner.view.showLargeMessage("Error", responseJson.getString("message"), R.drawable.loader_icon_code, false);
                    }
                }
            }
            catch(Exception e) {
                // This also catches a missing "message" field and exceptions thrown inside
                // applyProjectJson.
                this.owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again. (500)", R.drawable.blank_thumbnail, false);
            }
        }
    }
}
