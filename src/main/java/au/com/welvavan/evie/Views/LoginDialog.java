/*
 * Shows a dialog that asks for an access code, a page password or an email address, depending on
 * the mode passed in. The mode is read in initViews, which rewrites modes 2 and 6 to 3 and 7. The
 * state field decides what OK and Cancel do. In state 0, OK goes through submitCode, which either
 * checks the input locally or starts a NotesExportTask with an email. The show methods then swap
 * visible views and set the state as results arrive. A LoginDialogListener, when set, receives
 * completion and cancel callbacks; without one the dialog dismisses itself.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.Models.SubmissionTracker;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener 
{
	private TextView forgotPassword;
	private TextView header;
	private TextView subheader;
	private TextView details;
	private EditText codeInput;
	private Button okButton;
	private Button cancelButton;
	private ProgressBar loadingBar;
	/**
	 * Chooses the button actions: 0 waits for input, 1 is loading, 2 is a success status whose OK
	 * completes the login, 3 and 6 make OK just dismiss, 4 offers email entry or a retry, and 5 is
	 * forgot-password email entry.
	 */
	private int state = 0;
	
	/**
	 * Cleared when mode 5 is built without an item; show() then logs instead of displaying.
	 */
	private boolean canShow = true;
	
	/**
	 * Handed to listener.onLoginComplete as it stands; nothing in this class assigns it.
	 */
	private boolean allowDismiss = false;
	
	/**
	 * After initViews, modes 2 and 6 have become 3 and 7.
	 */
	private int mode;

	/**
	 * For mode 7 this must hold a JSONObject before OK is pressed; submitEmail adds the email to
	 * it and posts it, and any other value leads to the export error screen.
	 */
	public Object pendingData;
	
	private LoginDialogListener listener;
	private MenuItem item;
	
	public LoginDialog(Context context, int mode) 
	{
		super(context);
		this.mode = mode;
		initViews();
	}

	public LoginDialog(Context context, int mode, MenuItem item) 
    {
		super(context);
		this.mode = mode;
		this.item = item;
		initViews();
	}
    /**
     * Builds the export request for the email, adds a "profiles" array when saved profiles exist,
     * and posts it to the notes-export URL. A failure while adding profiles is swallowed, so the
     * request still goes out without that key.
     */
    private void requestProfiles(String email)
    {
    	showLoading();
		JSONObject jsonEmail = SubmissionTracker.createExportJson(this.getContext(), email);
		try
    	{
			ArrayList<String> profileList = ScheduleRepository.getProfiles(getContext());
			// Both a null list and an empty list leave the "profiles" key out.
			if(profileList != null && profileList.size() > 0)
			{
				JSONArray arrProfiles = new JSONArray();

				for(String theItem : profileList )
				{
					arrProfiles.put(theItem);
				}
				
				jsonEmail.put("profiles", arrProfiles);
			}
    	}
    	catch(Exception e)
    	{
    		
    	}
		if (jsonEmail != null)
		{
			new NotesExportTask(this, ApiUrls.URL_EXPORT_NOTES).execute(jsonEmail);
		}
		else
		{
			showExportError();
		}
    }
    /**
     * Adds the email to the pending request and posts it to the copy-profile URL; a missing or
     * non-JSON payload goes straight to the export error screen.
     */
    private void submitEmail(String email, Object pData)
    {
    	showLoading();
		if(pData instanceof JSONObject)
		{
			JSONObject jo = (JSONObject) pData;
			try 
			{
				jo.put("email", email);
			} catch (JSONException e)
			{
				showExportError();
				return;
			}
			
			new NotesExportTask(this, ApiUrls.URL_COPY_PROFILE).execute(jo);
		}
		else
		{
			showExportError();
		}
    }
    /**
     * Puts the message in the details view rather than the subheader and sets state 2, so OK then
     * reports completion.
     */
    final void showStatus(String title, String message)
    {
    	state = 2;
    	codeInput.setVisibility(android.view.View.INVISIBLE);
		loadingBar.setVisibility(android.view.View.INVISIBLE);
		cancelButton.setVisibility(android.view.View.GONE);
		okButton.setVisibility(android.view.View.VISIBLE);
		subheader.setVisibility(android.view.View.VISIBLE);
		
		updateText(title, message, true);
    }
    /**
     * Uses label 4003 on success and 4004 on failure. Success sets state 6 so OK dismisses.
     * Failure leaves the state unchanged and shows the input again, so from state 5 the next OK
     * runs validateEmail once more.
     */
    final void showResult(boolean success)
	{
		ResourceStore config = ResourceStore.getInstance(getContext());
    	loadingBar.setVisibility(android.view.View.INVISIBLE);
		okButton.setVisibility(android.view.View.VISIBLE);
		subheader.setVisibility(android.view.View.VISIBLE);
		
		updateText(config.getLabel(4001), config.getLabel(success ? 4003 : 4004), false);
		
		if(success)
		{
			state = 6;
			cancelButton.setVisibility(android.view.View.GONE);
		}
		else
		{
			cancelButton.setVisibility(android.view.View.VISIBLE);
			codeInput.setVisibility(android.view.View.VISIBLE);
		}
	}
//	Send email request for resources
    private void validateEmail()
	{
		String email = codeInput.getText().toString();
    	// An address that fails the platform email pattern only shakes the input; no request is
    	// made and the state is unchanged.
    	if(android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
    	{
			showLoading();
    		try
    		{
				JSONObject requestData = ResourceStore.createDefaultJson(getContext());
				requestData.put("email", email);

				new ResourceEmailTask(this, ApiUrls.URL_EMAIL_RESOURCES).execute(requestData);
			}
			catch (JSONException e)
			{
				// If the email cannot be added to the request, the failure result is shown instead
				// of sending an incomplete request.
				showResult(false);
				return;
			}

    	}
    	else
    	{
    		Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    		codeInput.startAnimation(shake);
    	}
	}
//	Invalid code entered
	private void showInvalidCode()
	{
		loadingBar.setVisibility(android.view.View.INVISIBLE);
		codeInput.setVisibility(android.view.View.VISIBLE);
		cancelButton.setVisibility(android.view.View.VISIBLE);
		okButton.setVisibility(android.view.View.VISIBLE);
		subheader.setVisibility(android.view.View.VISIBLE);
    	ResourceStore config = ResourceStore.getInstance(getContext());
		if(mode == 3)
    		updateText(config.getLabel(33), "Please enter a valid email address", false);
		else if(mode == 5)
    		updateText(config.getLabel(33), "Invalid password. Please try again.", false);
    	else
    	{
    		String message = config.getLabel(53);
    		if(TextUtils.isEmpty(message))
        		message = "Unable to match your access code";
        	updateText(config.getLabel(33), message, false);
    	}
	}
    /**
     * Hides the input and both buttons while a request runs, so a second submit cannot start; it
     * does not change state.
     */
    private void showLoading()
    {
		ResourceStore config = ResourceStore.getInstance(getContext());
    	updateText(config.getLabel(8), "", false);
    	loadingBar.setVisibility(android.view.View.VISIBLE);
		codeInput.setVisibility(android.view.View.INVISIBLE);
		cancelButton.setVisibility(android.view.View.INVISIBLE);
		okButton.setVisibility(android.view.View.INVISIBLE);
		subheader.setVisibility(android.view.View.INVISIBLE);
    }


	private void submitCode()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is closed before the result or error screen replaces the input.
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(),0);
		String code = codeInput.getText().toString();
		// An empty entry gets the invalid-code message in every mode, without any lookup or
		// request.
		if (code.length() == 0)
		{
			showInvalidCode();
			return;
		}
		else
		{
			forgotPassword.setVisibility(android.view.View.GONE);
			switch(mode)
			{
			// Modes 3 and 7 share email validation. Mode 3 exports notes for the address, while
			// mode 7 adds it to pendingData and copies the profile.
			case 3://entered email
			case 7://copy data from profile
			
				String email = code;
				if(android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
				{
					if(mode == 3)
						requestProfiles(email);
					else
						submitEmail(email, pendingData);
				}
				else
				{
					Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					codeInput.startAnimation(shake);
				}
				break;
			case 1:
				// Both sides are lowercased, so "ABC" typed against a stored "abc" matches. A
				// match grants access and moves to the status screen in state 2.
				String tabfeedCode = ResourceStore.getInstance(getContext()).getString(1, 1, 3).toLowerCase();
				if (code.toLowerCase().equals(tabfeedCode))
				{
					UserProfile.grantAccess(getContext());
					ResourceStore config = ResourceStore.getInstance(getContext());
					showStatus(config.getLabel(31), config.getLabel(32));
				}
				else
				{
					showInvalidCode();
				}
				
				break;
			// The item's string 3 equal to "1" makes the password case-sensitive; any other value
			// compares ignoring case. A wrong password only shakes the input.
			case 5:
			{
				ResourceStore config = ResourceStore.getInstance(getContext());
				String value = config.getStringForItem(item, 2);
				boolean match = false;
				if(config.getStringForItem(item,3).equals("1"))
					match = value.equals(code);
				else//case insensitive
					match = value.equalsIgnoreCase(code);;
					
				if(match)
				{
					if(listener != null)
						listener.onLoginComplete(this, mode, allowDismiss);
					else
						dismiss();
				}
				else
				{
					Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					codeInput.startAnimation(shake);
				}
				// Modes not listed here, such as 4, do nothing with a non-empty entry beyond
				// hiding the forgot-password link.
				break;
			}
			}
		}
	}
	/**
	 * In mode 4 this leaves only OK visible and sets state 3, so OK dismisses. Other modes keep
	 * the input and Cancel visible and the state unchanged.
	 */
	final void showPasswordPrompt()
	{
		loadingBar.setVisibility(android.view.View.INVISIBLE);
		okButton.setVisibility(android.view.View.VISIBLE);
		subheader.setVisibility(android.view.View.VISIBLE);
    	ResourceStore config = ResourceStore.getInstance(getContext());
		updateText(config.getLabel(33), config.getLabel(54), false);
		if(mode == 4)
		{
			state = 3;
			codeInput.setVisibility(android.view.View.INVISIBLE);
			cancelButton.setVisibility(android.view.View.GONE);
			okButton.setText(ResourceStore.getInstance(getContext()).getLabel(34));
		}
		else
		{
			codeInput.setVisibility(android.view.View.VISIBLE);
			cancelButton.setVisibility(android.view.View.VISIBLE);
		}
	}
	/**
	 * Sets state 3 so the single OK button closes the dialog.
	 */
	final void showExportError()
	{
		loadingBar.setVisibility(android.view.View.INVISIBLE);
		codeInput.setVisibility(android.view.View.INVISIBLE);
		cancelButton.setVisibility(android.view.View.GONE);
		okButton.setVisibility(android.view.View.VISIBLE);
		okButton.setText(ResourceStore.getInstance(getContext()).getLabel(34));
		subheader.setVisibility(android.view.View.VISIBLE);
    	ResourceStore config = ResourceStore.getInstance(getContext());
		state = 3;
		updateText(config.getLabel(33), "Unable to export notes.", false);
	}
	private void retryRequest()
	{
		showLoading();
		String email = null;
		state = 1;
		if(email != null)
		{
			JSONObject json = null;
			new NotesExportTask(this, "").execute(json);
		}
		else
			showExportError();
	}
	/**
	 * Reads mode and item, so both must be assigned before this runs, as both constructors do.
	 * Accent colour 11 is applied to the header, the input underline and the buttons.
	 */
	public void initViews()
    {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delegate_login_material);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
		//colour scheme
		int accentColour = ResourceStore.getInstance(getContext()).getColor(11);
		forgotPassword = (TextView)findViewById(R.id.login_forgot_password);
		header = (TextView)findViewById(R.id.login_header);
		header.setTextColor(accentColour);
		subheader = (TextView)findViewById(R.id.login_subheader);
		details = (TextView)findViewById(R.id.login_details);
		codeInput = (EditText)findViewById(R.id.login_code);
		// SRC_IN keeps the shape of the input background but paints it in the accent colour.
		codeInput.getBackground().setColorFilter(accentColour, android.graphics.PorterDuff.Mode.SRC_IN);
		loadingBar = (ProgressBar)findViewById(R.id.login_loading);
        ResourceStore config = ResourceStore.getInstance(getContext());
        okButton = (Button)findViewById(R.id.login_ok);
        okButton.setTextColor(accentColour);
    	okButton.setText(config.getLabel(34));

        cancelButton = (Button)findViewById(R.id.login_cancel);
        cancelButton.setTextColor(accentColour);
        cancelButton.setText(config.getLabel(40));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    	
		forgotPassword.setVisibility(android.view.View.GONE); 
        switch(mode)
        {
        case 2:
        case 6:
        	// Maps 2 to 3 and 6 to 7, so later code only ever sees the email modes. The input is
        	// prefilled with the saved profile email.
        	mode = 2 == mode ? 3 : 7;
        	okButton.setText(config.getLabel(34));
	        cancelButton.setText(config.getLabel(40));
		        
	        updateText(config.getLabel(57), "Please enter a valid email address", false);
	        codeInput.setVisibility(android.view.View.VISIBLE);
	        UserProfile profile = new UserProfile();
            profile.load(getContext(), config.projectId);
            codeInput.setText(profile.email);
	        state = 0;
        break;
        case 5:
        {
			// The prompt takes its body from the item's string 4 and its header from the parent
			// event's string 1, each with a fixed fallback text.
			if(item != null)
			{
	    		String settingsTitle = config.getStringForItem(item, 4);
	    		String event = config.getStringForItem(EventStore.findParent(getContext(), item.getTemplateId(), item.getModuleId()), 1);
	    		if(TextUtils.isEmpty(settingsTitle))
	    			settingsTitle = "Please enter the password to access this page";
	    		
	    		if(TextUtils.isEmpty(event))
	    			event = "Password Required";
	    		
	    		updateText(event, settingsTitle, false);
			}
			else
				canShow = false;
    		break;
    	}
        	
        default:
        	// Covers mode 1 and any other mode not matched above.
        	String header = config.getLabel(30);
        	
        	//title
    		String value = config.getString(2, 1, 1);
    		// The header label and configured value go on two lines: "Welcome" and "Expo" become
    		// "Welcome\nExpo".
    		String title = String.format("%s\n%s", header, value);
    		
        	String message = config.getLabel(55);
    		if(TextUtils.isEmpty(message))
        		message = "Please enter your access code";
        	
        	updateText(title, message, false);
        	break;
        }
        
    }
	public void setListener(LoginDialogListener listener)
    {
		this.listener = listener;
    }
    /**
     * The header is always set. showDetails chooses whether the body appears in the details view
     * or the subheader, and hides the other view.
     */
    public void updateText(String header, String body, boolean showDetails)
    {
    					
    	this.header.setText(header);
    	
    	if(showDetails)
    	{
    		details.setVisibility(android.view.View.VISIBLE);
        	subheader.setVisibility(android.view.View.INVISIBLE);
        	details.setText(body);
    	}
    	else
    	{
			details.setVisibility(android.view.View.INVISIBLE);
	    	subheader.setVisibility(android.view.View.VISIBLE);
	    	subheader.setText(body);
    	}
    }
	@Override
	public void onBackPressed() 
	{
		// The listener's return value is ignored here, so Back always closes the dialog, unlike
		// Cancel.
		if(listener != null)
			listener.onLoginCancelled(this, mode);
		super.onBackPressed();
	}
	@Override
    public void onClick(View theClicked)
	{
        if(theClicked == okButton)
        {
        	switch(state)
        	{
        	case 5:
        		validateEmail();
        		break;
        	case 1://showing load screen
        		break;
        	case 2://success
    			if(listener != null)
    				listener.onLoginComplete(this, mode, allowDismiss);
    			else
            		dismiss();
        		break;
        	case 3://no notes
        	case 6://show success message for forgotten password
        		
        		dismiss();
        		break;
        	// Switches to email entry in mode 3 and resets the state to 0, so the next OK
        	// validates an address through submitCode.
        	case 4:
    			//email button on no notes
        		mode = 3;
        		
        		ResourceStore config = ResourceStore.getInstance(getContext());
            	okButton.setText(config.getLabel(34));
    	        cancelButton.setText(config.getLabel(40));
    		        
    	        updateText(config.getLabel(57), "Please enter a valid email address", false);
    	        codeInput.setVisibility(android.view.View.VISIBLE);
    	        UserProfile profile = new UserProfile();
                profile.load(getContext(), config.projectId);
                codeInput.setText(profile.email);
    	        state = 0;

        		break;
        	case 0:
	        	submitCode();
	    		break;
	    	}
        }
        else if(theClicked == cancelButton)
        {
        	switch(state)
        	{
        	case 2:
    			if(listener != null)
    			{
    				listener.onLoginComplete(this, mode, allowDismiss);
    			}
        		break;
        	case 0:
        	case 5:
    			// A listener returning true keeps the dialog open for the listener to handle;
    			// false makes the dialog dismiss itself.
    			if(listener != null)
    			{
    				if(!listener.onLoginCancelled(this, mode ))
    					dismiss();
    			}
    			else
    				dismiss();
        		break;
        	case 4://export from no notes
        		// Mode 4 is set first, so a later password prompt takes its OK-only form.
        		mode = 4;
        		retryRequest();
        		break;
            }
        }
        else if(theClicked == forgotPassword)
        {
        	// Enters state 5, so the next OK sends the typed address through validateEmail rather
        	// than submitCode.
        	forgotPassword.setVisibility(android.view.View.GONE);
        	state = 5;
        	ResourceStore config = ResourceStore.getInstance(getContext());
        	header.setText(config.getLabel(4001));
        	subheader.setText(config.getLabel(4002));
        }
    }
	@Override
	public void show() 
	{
		// Blocks display of a mode 5 dialog that had no item to describe.
		if(canShow)
			super.show();
		else
			Logger.logInfo("Invalid Popup");

	}
}
