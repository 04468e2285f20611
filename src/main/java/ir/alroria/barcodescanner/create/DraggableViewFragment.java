/*
 * Places one fixed-size image in a RelativeLayout and lets the user move it with one finger,
 * resize it with two, rotate it with three, and hide it with a quick double tap after a
 * confirmation dialog. Position and size live in the view's RelativeLayout parameters, and the
 * offsets recorded on the first touch are reused by both dragging and resizing. Every event is
 * consumed and the container is redrawn after it.
 */
package ir.alroria.barcodescanner.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.alroria.barcodescanner.R;

public class DraggableViewFragment extends Fragment implements View.OnTouchListener {

    /**
     * Distance from the raw touch point to the view's left and top margins, set on ACTION_DOWN and
     * used by every later move of the same gesture.
     */
    private int offsetX;
    private int offsetY;
    private ViewGroup container;
    private float scale = 1.0f;

    /**
     * The 250 by 250 size is in pixels, and the fragment itself is the touch listener, so every
     * gesture on the image goes through onTouch.
     */
    private void addStickerView() {
        ImageView stickerView = new ImageView(getContext());
        stickerView.setImageResource(R.drawable.def);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                250, 250);
        stickerView.setLayoutParams(layoutParams);

        container.addView(stickerView, layoutParams);

        stickerView.setOnTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_defulte, container, false);

        this.container = viewRoot.findViewById(R.id.rootLayout);
        addStickerView();

        return viewRoot;
    }

    /**
     * Time of the previous finger lift; zero until the first tap so the very first lift never
     * opens the dialog. It is shared by every view this fragment listens to.
     */
    long lastTapTime = 0;

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        int pointerCount = event.getPointerCount();

        // Masking strips the pointer index, so multi-finger events match the plain constants;
        // secondary pointer down and up events fall through unhandled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                offsetX = X - lParams.leftMargin;
                offsetY = Y - lParams.topMargin;
                break;

            case MotionEvent.ACTION_UP:
                // a second tap within 200 ms asks to remove the view
                if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime < 200) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Are you sure you want to delete this?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Hiding leaves the view inside the container with its layout
                            // parameters intact.
                            view.setVisibility(View.GONE);
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }

                // Updated on every lift, dialog or not, so lifts at 1000, 1150 and 1300 ms open
                // the dialog twice, each gap being 150 ms.
                lastTapTime = System.currentTimeMillis();

                break;

            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Subtracting the saved offset keeps the grab point under the finger: a touch
                    // at raw x 300 on a view with left margin 100 gives offset 200, and moving to
                    // 350 sets the margin to 150.
                    layoutParams.leftMargin = X - offsetX;
                    layoutParams.topMargin = Y - offsetY;
                    layoutParams.rightMargin = -500;
                    layoutParams.bottomMargin = -500;
                    view.setLayoutParams(layoutParams);
                }

                if (pointerCount == 2) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Size is the down-time offset plus the first pointer's position inside the
                    // view, e.g. offset 40 and x 120 give a width of 160 pixels.
                    param.width = offsetX + (int) event.getX();
                    param.height = offsetY + (int) event.getY();
                    view.setLayoutParams(param);
                }

                if (pointerCount == 3) {
                    // Adds 10 degrees per move event rather than per distance moved, so the
                    // turning speed depends on how often events arrive.
                    view.setRotation(view.getRotation() + 10);
                }


                break;
        }
        container.invalidate();
        // Returning true claims the gesture, so the later move and up events reach this listener.
        return true;
    }
}
