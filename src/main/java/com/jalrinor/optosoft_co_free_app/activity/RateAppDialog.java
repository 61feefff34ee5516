/*
 * Builds a dimmed, title-less dialog inviting the user to rate the app, used in the same chained
 * order: createRateAppDialog, then setColor if wanted, then show. The accept card dismisses the
 * dialog, tells clicker if one is set, and opens this app's store page. The decline text only
 * dismisses the dialog and tells clicker.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrinor.optosoft_co_free_app.R;

public class RateAppDialog {
    Context context;
    Dialog dialog;
    CardView card_yes;
    TextView card_no;
    AppCompatButton yesexit;
    DialogClicker clicker;
    LottieAnimationView dialog_lottie;


    /**
     * Inflates the rate layout and attaches the listeners; here the decline control is a TextView,
     * while the accept control is a CardView.
     */
    @SuppressLint("RestrictedApi")
    public RateAppDialog createRateAppDialog(Context context){
        this.context=context;
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setDimAmount(0.7f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilog_rate);
        dialog_lottie=dialog.findViewById(R.id.dialog_lottie);
        card_yes=dialog.findViewById(R.id.oksure);
        card_no=dialog.findViewById(R.id.nothanks);
        yesexit=dialog.findViewById(R.id.yesexit);
        card_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // clicker is notified before the store opens, and the store opens whether or not a
                // clicker is set.
                if (clicker != null) {
                    clicker.yesClicked();
                }
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme opens the Play Store app; if no app handles it, the
                // ActivityNotFoundException branch opens the same page on the Play Store website.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                }
        });

        card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only closes the dialog and tells clicker; nothing is launched.
                dialog.dismiss();
                if (clicker != null) {
                    clicker.noClicked();
                }



            }
        });
        return this;
    }

    /**
     * Resolves the color resource once and applies it to the animation, the accept card and the
     * button, leaving the decline text unchanged.
     */
    public RateAppDialog setColor(int color){
        int color_x = context.getResources().getColor(color);
        dialog_lottie.setBackgroundColor(color_x);
        card_yes.setCardBackgroundColor(color_x);
        yesexit.setBackgroundColor(color_x);
        return this;
    }

    public void show(){
        dialog.show();
    }
}
