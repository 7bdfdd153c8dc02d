/*
 * Shows a like or dislike icon over its content with a slide-in animation, or hides both.
 * setFlingModel stores the requested value in currentFling and dispatches to setModelLike,
 * setModelDislike or setModelNormal. The listeners that those like and dislike methods attach flip
 * isAnimRunning on animation start and end, and setFlingModel reads that flag to drop some
 * requests while an icon is still sliding in.
 */
package com.valvitor.widget.sixspacefling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvitor.R;

public class FlingLikeModelView extends RelativeLayout {

    public enum FlingModel {

        FLING_MODEL_DEFAUTL(-1),

        FLING_MODEL_NORMAL(0),
        FLING_MODEL_DISLIKE(1),
        FLING_MODEL_LIKE(2);

        private int value;

        FlingModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private ImageView ivDislike;
    private ImageView ivLike;

    private boolean isAnimRunning = false;//是否正在运行动画
    /**
     * Holds the value of the last applied model and starts at the normal value 0. setFlingModel
     * compares requests against it only while an animation runs.
     */
    private int currentFling = 0;

    public FlingLikeModelView(Context context) {
        super(context);
        init(context);
    }

    public FlingLikeModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlingLikeModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_fling_like_model, this);
        ivLike = (ImageView) findViewById(R.id.fling_model_like);
        ivDislike = (ImageView) findViewById(R.id.fling_model_dislike);

        // Both icons start hidden, so nothing shows until a like or dislike model is set.
        ivLike.setVisibility(GONE);
        ivDislike.setVisibility(GONE);
    }


    public void setFlingModel(FlingModel mFlingModel) {
        // While an animation runs, only switch to a different non-normal model
        if (isAnimRunning) {
            // Example: while the like icon animates, currentFling is 2. NORMAL (0) and LIKE (2)
            // are ignored. DISLIKE (1) goes through, and so does the default value -1, which then
            // hides both icons mid-animation.
            if (mFlingModel.getValue() == 0 || mFlingModel.getValue() == currentFling) {
                return;
            }
        }
        currentFling = mFlingModel.getValue();
        switch (mFlingModel) {
            // The default and normal models both hide the icons. They differ only in the value
            // stored in currentFling.
            case FLING_MODEL_DEFAUTL:
                setModelNormal();
                break;
            case FLING_MODEL_NORMAL:
                setModelNormal();
                break;
            case FLING_MODEL_DISLIKE:
                setModelDislike();
                break;
            case FLING_MODEL_LIKE:
                setModelLike();
                break;
        }
    }

    public void setModelLike() {
        ivDislike.setVisibility(GONE);
        ivLike.setVisibility(VISIBLE);
        Animation animLike = AnimationUtils.loadAnimation(getContext(), R.anim.fling_model_right_in);
        animLike.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimRunning = false;
            }
        });
        // The animation is attached rather than started here, so isAnimRunning stays false until
        // the listener's start callback fires.
        ivLike.setAnimation(animLike);
    }

    public void setModelDislike() {
        ivLike.setVisibility(GONE);
        ivDislike.setVisibility(VISIBLE);
        Animation animDislike = AnimationUtils.loadAnimation(getContext(), R.anim.fling_model_left_in);
        animDislike.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimRunning = false;
            }
        });
        ivDislike.setAnimation(animDislike);
    }

    public void setModelNormal() {
        ivLike.setVisibility(GONE);
        ivDislike.setVisibility(GONE);
        // Clearing the attached animations keeps a pending slide-in from playing on a hidden icon.
        ivDislike.clearAnimation();
        ivLike.clearAnimation();
    }

}
