/*
 * A square box that shows one entry of a verification code; setText and clear switch the root
 * background between has-value and no-value drawables together with the text, so the two stay in
 * step.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class VerifyCodeView extends RelativeLayout {

    public ViewGroup rootView;
    public TextView verifyCodeTextView;
    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_verify_code,this);

        rootView = (ViewGroup)view.findViewById(R.id.rootView);
        verifyCodeTextView = view.findViewById(R.id.verifyCodeTextView);
    }


    public void clear()
    {
        rootView.setBackgroundResource(R.drawable.bg_verify_code_text_view_not_has_value);
        verifyCodeTextView.setText("");
    }

    /**
     * Passing widthMeasureSpec for both dimensions ignores the parent's height constraint, so an
     * exact 48px width spec also gives a 48px height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows width, keeping the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setText(String s)
    {
        verifyCodeTextView.setText(s);
        rootView.setBackgroundResource(R.drawable.bg_verify_code_text_view_has_value);
    }
}
