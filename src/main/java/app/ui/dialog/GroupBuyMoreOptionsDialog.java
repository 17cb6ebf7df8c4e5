/*
 * Shows the more-options menu for a group buy. The constructor stores the group buy, its status
 * flags and a listener, then inflates the layout. onCreate looks up each option row, reveals rows
 * according to the status flags, and attaches one click listener per row, each holding this
 * dialog. Those listeners read optionsListener back from the dialog to reach the hosting screen.
 * show() then stretches the window to full width.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import app.community.storage.GroupBuyStatus;
import app.update.AppInfo;

public class GroupBuyMoreOptionsDialog extends Dialog {

  public TextView shareCodeTextView;
  public TextView allOrderListTextView;
  public TextView deleteOrderTextView;
  public TextView cancelGroupBuyTextView;
  public TextView closeTextView;
  public TextView leaveTextView;
  public DeliveryGroupBuy groupBuy;
  public GroupBuyStatus groupBuyState;
  /**
   * The cancel and leave listeners read this field and cast it to GroupBuyDetailFragment. When it
   * is null, those options only log and dismiss.
   */
  public MoreOptionsListener optionsListener;

  public GroupBuyMoreOptionsDialog(Context context, DeliveryGroupBuy groupBuy,
                                   GroupBuyStatus state, MoreOptionsListener listener) {
    super(context);
    this.groupBuy = groupBuy;
    this.groupBuyState = state;
    this.optionsListener = listener;

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.dialog_group_buy_more_options);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    shareCodeTextView = findViewById(R.id.shareCodeTextView);
    allOrderListTextView = findViewById(R.id.allOrderListTextView);
    deleteOrderTextView = findViewById(R.id.deleteOrderTextView);
    cancelGroupBuyTextView = findViewById(R.id.cancelGroupBuyTextView);
    closeTextView = findViewById(R.id.closeTextView);
    leaveTextView = findViewById(R.id.leaveTextView);

    // The delete, cancel and leave rows keep the visibility the layout gives them unless a flag is
    // set. These checks can only switch a row to visible, never hide it.
    if (groupBuyState.isAccepted) {
      deleteOrderTextView.setVisibility(View.VISIBLE);
    }

    if (groupBuyState.isSponsor) {
      cancelGroupBuyTextView.setVisibility(View.VISIBLE);
    }

    if (groupBuyState.showActions && !groupBuyState.isSponsor && !groupBuyState.isNotJoined) {
      leaveTextView.setVisibility(View.VISIBLE);
    }

    shareCodeTextView.setOnClickListener(new GroupBuyEditClickListener(this));
    allOrderListTextView.setOnClickListener(new GroupBuyRemoveClickListener(this));
    deleteOrderTextView.setOnClickListener(new DeleteOrderClickListener(this));
    cancelGroupBuyTextView.setOnClickListener(new CancelGroupBuyListener(this));
    closeTextView.setOnClickListener(new DismissListener(this));
    leaveTextView.setOnClickListener(new LeaveGroupBuyListener(this));
  }

  @Override
  public void show() {
    super.show();

    // The window attributes are changed after super.show(), once the window exists. The width
    // fills the screen, the height wraps the content, and the decor view gets 10 dp of top and
    // bottom padding, converted by AppInfo.
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();

    int padding = AppInfo.from(getContext()).dp(10);
    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Value is fill parent
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // Value is wrap content
    getWindow().getDecorView().setPadding(0, padding, 0, padding);

    dialogWindow.setAttributes(lp);
  }

  public interface MoreOptionsListener {

  }

}
