/*
 * Builds a dimmed, title-less dialog asking whether to exit, with a yes card and a no card.
 * createExistDialog must run first, because setColor and show use the context and dialog it
 * stores; each method returns this so calls can be chained. Each card dismisses the dialog and
 * reports to clicker when one is set. Without a clicker, yes finishes the context as an Activity
 * and no only closes the dialog.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrinor.optosoft_co_free_app.R;

public class ExitDialog {
    Context context;
    Dialog dialog;
    CardView card_yes,card_no;
    AppCompatButton yesexit ,nothanks ;
    DialogClicker clicker;
    LottieAnimationView dialog_lottie;


    /**
     * Inflates the exit layout, finds its views and attaches the card listeners; the default yes
     * action casts the context, so it must be an Activity.
     */
    @SuppressLint("RestrictedApi")
    public ExitDialog createExistDialog(Context context){
        this.context=context;
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Dims the content behind to 70% and makes the window background transparent, so only the
        // layout's own shapes show.
        dialog.getWindow().setDimAmount(0.7f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilog_exit);
        card_yes=dialog.findViewById(R.id.card_yes);
        card_no=dialog.findViewById(R.id.card_no);
        dialog_lottie=dialog.findViewById(R.id.dialog_lottie);
        yesexit=dialog.findViewById(R.id.yesexit);
        nothanks=dialog.findViewById(R.id.nothanks);
        card_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.yesClicked();
                } else {
                    ((Activity)context).finish();
                }
            }
        });

        card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.noClicked();
                }



            }
        });
        return this;
    }

    /**
     * Takes a color resource id rather than a color value, resolves it once, and paints the
     * animation, both cards and both buttons with it.
     */
    public ExitDialog setColor(int color){
        int color_x = context.getResources().getColor(color);
        dialog_lottie.setBackgroundColor(color_x);
        card_no.setCardBackgroundColor(color_x);
        card_yes.setCardBackgroundColor(color_x);
        yesexit.setBackgroundColor(color_x);
        nothanks.setBackgroundColor(color_x);
        return this;
    }

    public void show(){
        dialog.show();
    }
}
