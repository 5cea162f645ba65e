/*
 * Acts as a radio group for RadioButtons that are either direct children or sit inside a direct
 * child layout. For each child of such a layout, the child itself, or else the first RadioButton
 * found depth-first inside it, joins the group. When a direct child is added, the hierarchy
 * listener attaches one shared check handler to each joined button and gives id-less buttons an id
 * from hashCode. The handler then unchecks the button found by the stored checkedId and records
 * the new id, muted by ignoreChecks during its own setChecked calls. Every recorded change goes
 * through setCheckedId, which notifies the listener.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that groups RadioButtons, also those nested inside child layouts.
 */
public class RadioGroupLayout extends LinearLayout {

    /**
     * Holds the id of the checked button, or View.NO_ID (-1) when none is checked; other methods
     * compare it against the literal -1.
     */
    private int          checkedId     = View.NO_ID;
    /**
     * Set while this class changes a button's checked state itself, so the shared handler returns
     * early instead of re-entering.
     */
    private boolean      ignoreChecks  = false;

    public interface RadioCheckedListener {

        void onCheckedChanged(RadioGroupLayout 		group, int checkedId);
    }

    private RadioHierarchyListener  hierarchyListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private RadioCheckedListener 	checkedChangeListener;

    public RadioGroupLayout(Context context) {
        super(context);
        // Only the instance created in code defaults to vertical; inflated instances keep the
        // orientation from their XML attributes.
        setOrientation(LinearLayout.VERTICAL);

        init();
    }

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        checkedListener = new CheckedChangeHandler();
        hierarchyListener = new RadioHierarchyListener();
        // super is called because the override below would only store the listener as a
        // pass-through rather than install it.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The internal listener stays installed, and it calls an outside listener after the group
        // has processed the change.
        hierarchyListener.passThroughListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // addView records a button that is checked in XML during inflation. Here that button is
        // checked again with the handler muted and then reported to the listener once more.
        if (checkedId != View.NO_ID) {
            ignoreChecks = true;
            setChildChecked(checkedId, true);
            ignoreChecks = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // This runs before super.addView, so the new button has no handler yet and its checked
        // state is recorded directly. A checked button without an id records NO_ID, because the
        // hierarchy listener assigns its id only afterwards.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                // The old button is unchecked with the handler muted, so its change event does not
                // overwrite checkedId.
                ignoreChecks = true;
                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }
                ignoreChecks = false;

                setCheckedId(button.getId());
            }
        }else	if (child instanceof ViewGroup) {
            // Only the first RadioButton found under each direct child is considered: the child
            // itself when it is one. Children without a RadioButton are skipped.
            for(int i = 0;i<((ViewGroup) child).getChildCount();i++) {
                View item = ((ViewGroup) child).getChildAt(i);
                RadioButton button = item instanceof RadioButton ? (RadioButton) item
                        : item instanceof ViewGroup ? findRadioButton((ViewGroup) item) : null;
                // If several nested buttons are checked, each replaces the previous id and the
                // last one found is recorded.
                if (button != null && button.isChecked()) {
                    ignoreChecks = true;
                    if (checkedId != View.NO_ID) {
                        setChildChecked(checkedId, false);
                    }
                    ignoreChecks = false;

                    setCheckedId(button.getId());
                }
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Returns the first RadioButton among the children, searching nested ViewGroups in order;
     * null when there is none.
     */
    public RadioButton findRadioButton(ViewGroup vg) {
        RadioButton radioButton = null;
        // The search runs depth-first in child order. A RadioButton child ends it at once, while a
        // child layout ends it only when a button is found inside.
        for(int i =0 ;i<vg.getChildCount();i++) {
            if(vg.getChildAt(i) instanceof RadioButton) {
                radioButton = (RadioButton) vg.getChildAt(i);
                break;
            }else if (vg.getChildAt(i) instanceof ViewGroup) {
                radioButton  = findRadioButton((ViewGroup)vg.getChildAt(i));
                if (radioButton != null) {
                    break;
                }
            }
        }
        return radioButton;
    }

    /**
     * Re-checking the current id returns early. Checking -1 when nothing is checked still reaches
     * setCheckedId and notifies the listener.
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }

        if (checkedId != -1) {
            // This setChecked runs without ignoreChecks, so the shared handler also fires and
            // records ids. As a result, the listener may be told more than once per call before
            // the final setCheckedId.
            setChildChecked(checkedId, false);
        }

        if (id != -1) {
            setChildChecked(id, true);
        }

        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are reached. An id that is
        // not found, or that is not a RadioButton, is ignored.
        View v = this.findViewById(id);
        if (v instanceof RadioButton) {
            ((RadioButton) v).setChecked(checked);
        }
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     *
     * @see #check(int)
     * @see #clearCheck()
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getCheckedRadioButtonId()} returns
     * -1.</p>
     *
     * @see #check(int)
     * @see #getCheckedRadioButtonId()
     */
    public void clearCheck() {
        check(View.NO_ID);
    }

    public void setOnCheckedChangeListener(RadioCheckedListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public RadioLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children inflated inside this layout, so their XML attributes are read into
        // RadioLayoutParams.
        return new RadioLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static class RadioLayoutParams extends LinearLayout.LayoutParams {


        public RadioLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
        public RadioLayoutParams(int w, int h) {
            super(w, h);
        }
        public RadioLayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }
        public RadioLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
        public RadioLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing attribute falls back to WRAP_CONTENT instead of being required, so child
            // tags may omit layout_width or layout_height.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = LayoutParams.WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = LayoutParams.WRAP_CONTENT;
            }
        }
    }


    /**
     * <p>Listener for the hierarchy change of the RadioGroup. In particular, we
     * are interested in the addition of new radio buttons to the group.</p>
     */
    private class RadioHierarchyListener implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener passThroughListener;

        public void onChildViewAdded(View parent, View child) {
            // Only direct children are handled here; this listener does not see views added deeper
            // inside a child layout.
            if(parent == RadioGroupLayout.this && child instanceof RadioButton) {
                if (child.getId() == View.NO_ID) {
                    // An id is needed because the group finds buttons again only through
                    // findViewById with checkedId.
                    child.setId(child.hashCode());
                }

                ((RadioButton) child).setOnCheckedChangeListener(checkedListener);
            }else if (parent == RadioGroupLayout.this && child instanceof ViewGroup) {
                int num = ((ViewGroup) child).getChildCount();
                for (int i = 0; i < num; i++) {
                    View item = ((ViewGroup) child).getChildAt(i);
                    // Uses the same selection rule as addView: each child of the added layout
                    // contributes either itself or its first nested RadioButton, and children with
                    // neither are skipped.
                    RadioButton button = item instanceof RadioButton ? (RadioButton) item
                            : item instanceof ViewGroup ? findRadioButton((ViewGroup) item) : null;
                    if (button == null) {
                        continue;
                    }
                    if (button.getId() == View.NO_ID) {
                        button.setId(button.hashCode());
                    }

                    button.setOnCheckedChangeListener(checkedListener);
                }
            }


            // The outside listener is told about every added child, after the buttons have been
            // wired.
            if (passThroughListener != null) {
                passThroughListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // Removed buttons lose the shared handler, so they no longer change checkedId;
            // checkedId itself is left unchanged even if it named a removed button.
            if(parent == RadioGroupLayout.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }else if (parent == RadioGroupLayout.this && child instanceof ViewGroup) {
                int num = ((ViewGroup) child).getChildCount();
                for (int i = 0; i < num; i++) {
                    View item = ((ViewGroup) child).getChildAt(i);
                    RadioButton button = item instanceof RadioButton ? (RadioButton) item
                            : item instanceof ViewGroup ? findRadioButton((ViewGroup) item) : null;
                    if (button != null) {
                        button.setOnCheckedChangeListener(null);
                    }
                }
            }

            if (passThroughListener != null) {
                passThroughListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p>Calls back when a RadioButton's checked state is changed.</p>
     *
     */
    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton comButton, boolean isChecked) {
            // prevents from infinite recursion
            if (ignoreChecks) {
                return;
            }

            // The early return above is what stops recursion: unchecking the previous button here
            // would otherwise call back into this handler. Any state change, on or off, ends with
            // the button's id recorded, because isChecked is not consulted.
            ignoreChecks = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            ignoreChecks = false;

            int id = comButton.getId();
            setCheckedId(id);
        }
    }
}
