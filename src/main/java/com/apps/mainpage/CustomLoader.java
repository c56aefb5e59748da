/*
 * Loading indicator that builds its own children: a centered ImageView whose background is the
 * loader frame animation, and a TextView placed below it and centered horizontally. Each of the
 * three constructors runs init, which also fixes this layout's own params at 600 by 342 pixels and
 * starts the animation. setVisibility stops the animation for GONE and restarts it for any other
 * value.
 */
package com.apps.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.englandweather.R;

public class CustomLoader extends RelativeLayout {

    private Context context;

    private AnimationDrawable loaderAnimation;

    public CustomLoader(Context context) {
        super(context);
        init(context);
    }

    public CustomLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.context = context;

        ImageView loader = new ImageView(this.context);
        // The text's BELOW rule refers to this id, and RelativeLayout rules need a positive view
        // id to resolve.
        loader.setId(99);
        RelativeLayout.LayoutParams loaderLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        loaderLP.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        loader.setLayoutParams(loaderLP);

        loaderAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loader_animation);

        // setBackground exists from API 16; older devices use setBackgroundDrawable, which is why
        // the NewApi lint check is suppressed on init.
        if (Build.VERSION.SDK_INT >= 16) {
            loader.setBackground(loaderAnimation);
        } else {
            loader.setBackgroundDrawable(loaderAnimation);
        }

        TextView text = new TextView(this.context);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLP.addRule(BELOW, loader.getId());
        textLP.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        text.setLayoutParams(textLP);

        this.addView(loader);
        this.addView(text);

        // These are raw pixels, not dp, so the on-screen size changes with screen density.
        setLayoutParams(new RelativeLayout.LayoutParams(600, 342));

        loaderAnimation.start();

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Ignores calls that arrive before init has assigned the animation.
        if(loaderAnimation == null) return;
        // INVISIBLE keeps the animation running; only GONE stops it.
        if (visibility == GONE) {
            loaderAnimation.stop();
        } else {
            loaderAnimation.start();
        }
    }

}
