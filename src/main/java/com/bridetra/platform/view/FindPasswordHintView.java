/*
 * Shows a password-recovery hint from the HintData given to bind. Its type picks the by-message or
 * by-service section, and its hint is shown as the phone number. The service button places a phone
 * call, and cancel and OK both send the host activity back to the login view.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.types.ViewEvent;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.param.HintData;
import com.bridetra.platform.util.ResUtil;

public class FindPasswordHintView extends BaseDialogView  {

    private HintData hintInfo;
    private int findType;
    private String phoneNumber;
    private LinearLayout byServiceLayout;
    private LinearLayout byMessageLayout;
    private TextView headerText;
    private TextView phoneText;
    private TextView footerText;
    private Button serviceButton;
    private Button cancelButton;
    private Button okButton;

    public FindPasswordHintView(Context context) {
        super(context);
    }

    @Override
    public void bind(Object dataObject) {
        // dataObject must be a HintData; any other type fails this cast.
        this.hintInfo = (HintData)dataObject;
        this.findType = this.hintInfo.getType();
        this.phoneNumber = this.hintInfo.getHint();
        this.rootView = (ViewGroup)View.inflate(this.context, ResUtil.getLayoutId(this.context, "dk_layout_dialog"), null);
        this.setupViews();
        this.setClickListeners();
    }

    public void setupViews() {
        this.byServiceLayout = (LinearLayout)this.findView(this.resId("dk_find_psw_by_service"));
        this.byMessageLayout = (LinearLayout)this.findView(this.resId("dk_find_psw_by_msg"));
        this.headerText = (TextView)this.findView(this.resId("dk_text_head"));
        this.phoneText = (TextView)this.findView(this.resId("dk_phone_number"));
        this.footerText = (TextView)this.findView(this.resId("dk_text_foot"));
        this.serviceButton = (Button)this.findView(this.resId("dk_find_btn_by_service"));
        this.cancelButton = (Button)this.findView(this.resId("dk_cancel"));
        this.okButton = (Button)this.findView(this.resId("dk_button_ok"));
        // Type 1 shows the message section with its header and footer text, and type 2 shows the
        // service section. Any other type leaves both sections as inflated and shows no number.
        if(this.findType == 1) {
            this.byServiceLayout.setVisibility(View.GONE);
            this.byMessageLayout.setVisibility(View.VISIBLE);
            this.headerText.setText(this.getString("dk_message_header"));
            this.footerText.setText(this.getString("dk_message_footer"));
            this.phoneText.setText(this.phoneNumber);
        } else if(this.findType == 2) {
            this.byServiceLayout.setVisibility(View.VISIBLE);
            this.byMessageLayout.setVisibility(View.GONE);
            this.phoneText.setText(this.phoneNumber);
        }

    }

    @Override
    public void onViewEvent(ViewEvent viewEvent, Object eventData) {
    }

    @Override
    protected void setViewType() {
        this.viewType = ViewType.VT_UserFindPsdHintView;
    }

    @Override
    protected void setClickListeners() {
        this.serviceButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == this.resId("dk_find_btn_by_service")) {
            Uri uri = Uri.parse("tel:555-0100");
            // ACTION_CALL needs the call permission. When a SecurityException is thrown,
            // ACTION_DIAL opens the dialer with the number filled in instead.
            Intent intent = new Intent("android.intent.action.CALL", uri);
            try {
                this.context.startActivity(intent);
            } catch (SecurityException e) {
                this.context.startActivity(new Intent("android.intent.action.DIAL", uri));
            }
        } else if(id == this.resId("dk_cancel")) {
            // Cancel and OK dispatch the same event, so both return to the login view.
            BridetraSdk.getInstance().getViewController().getHostActivity().dispatchEvent(this.getViewType(), ViewEvent.ET_GOLoginView, (Object)null, this.getViewId());
        } else if(id == this.resId("dk_button_ok")) {
            BridetraSdk.getInstance().getViewController().getHostActivity().dispatchEvent(this.getViewType(), ViewEvent.ET_GOLoginView, (Object)null, this.getViewId());
        }

    }
}
