/*
 * Shows a list of instrument tuning groups as expandable panels, each holding one StringSelectView
 * per tuning. bindItem fills a row through the holder's bindData and adds its panel to an
 * ExpansionController. When setSelection has stored both a category and a name, bindItem marks the
 * matching tuning and posts a StringResource on EventBus. Every registered holder receives that
 * event and marks the chosen tuning in the group list it names. The four per-group lists belong to
 * the adapter, not to a holder, so all holders read and refill the same lists. setSelection must
 * run before rows bind, or the selection is not shown.
 */
package com.belnetra.guitartuner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.belnetra.guitartuner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.ExpansionController;
import unnamed.StringResource;
import unnamed.StringSelectView;
import unnamed.TuningGroup;

public class RecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Only addItems grows this list; nothing here removes from it.
     */
    private List<TuningGroup> items = new ArrayList<>();
    /**
     * These lists are selected by group name in getChildViews. populateChildren refills a group's
     * list each time its holder binds.
     */
    private List<StringSelectView> guitarViews = new ArrayList<>();
    private List<StringSelectView> ukuleleViews = new ArrayList<>();
    private List<StringSelectView> guitarBassViews = new ArrayList<>();
    private List<StringSelectView> violinViews = new ArrayList<>();
    /**
     * bindItem hands it the panel of every row it binds.
     */
    private ExpansionController expansionController = new ExpansionController();
    /**
     * Both stay null until setSelection runs. bindItem opens a panel and posts the selection only
     * when both are set.
     */
    private String selectedName, category;

    public RecyclerAdapter() {
        expansionController.setOpenOnlyOne(true);
    }

    @SuppressLint("InflateParams")
    public class RecyclerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.expansionSelectLayout)
        ExpansionLayout expansionSelectLayout;

        @BindView(R.id.expansionSelectHeader)
        ExpansionHeader expansionSelectHeader;

        @BindView(R.id.imvSelectParentIcon)
        ImageView imvSelectParentIcon;

        @BindView(R.id.txtSelectParentName)
        TextView txtSelectParentName;

        @BindView(R.id.llSelectContainer)
        LinearLayout llSelectContainer;

        @BindView(R.id.viewSelectParentLine)
        View viewSelectParentLine;

        private Context context;
        /**
         * Holds the last resource name received on the bus, so the expansion listeners can reapply
         * it on every toggle. It is separate from the adapter field of the same name.
         */
        private String selectedName = "";

        private RecyclerHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
            // EventBus throws if an object registers twice, so the attach listener checks
            // isRegistered before registering again.
            EventBus.getDefault().register(this);
            // The holder is on the bus only while its row is in a window, so a closed screen's rows
            // are let go.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(RecyclerHolder.this))
                        EventBus.getDefault().register(RecyclerHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(RecyclerHolder.this);
                }
            });
        }

        /**
         * populateChildren must run before the listeners fire, because they read the group list it
         * fills.
         */
        private void bindData(TuningGroup tuningGroup) {
            String name = tuningGroup.getName();
            txtSelectParentName.setText(name);
            setParentIcon(name);
            populateChildren(tuningGroup);
            // The header indicator is turned 90 degrees when open and 0 when closed.
            expansionSelectHeader.setHeaderRotationExpanded(90);
            expansionSelectHeader.setHeaderRotationCollapsed(0);
            // requireNonNull throws NullPointerException if the group name is not one of the four
            // names getChildViews knows.
            expansionSelectLayout.addListener((expansionLayout, expanded) -> updateSelection(Objects.requireNonNull(getChildViews(name)), selectedName));
            expansionSelectLayout.addIndicatorListener((expansionLayout, expand) -> updateSelection(Objects.requireNonNull(getChildViews(name)), selectedName));
        }

        private void setLineVisibility(int visibility) {
            viewSelectParentLine.setVisibility(visibility);
        }

        private ExpansionLayout getExpansionLayout() {
            return expansionSelectLayout;
        }

        /**
         * Any other name leaves the image as it was, which on a reused holder is the previous
         * group's icon.
         */
        private void setParentIcon(String name) {
            switch (name) {
                case "Guitar":
                    imvSelectParentIcon.setImageResource(R.drawable.ic_guitar);
                    break;
                case "Ukulele":
                    imvSelectParentIcon.setImageResource(R.drawable.ic_ukulele);
                    break;
                case "Guitar Bass":
                    imvSelectParentIcon.setImageResource(R.drawable.ic_guitarbass);
                    break;
                case "Violin":
                    imvSelectParentIcon.setImageResource(R.drawable.ic_violin);
                    break;
            }
        }

        /**
         * Builds one StringSelectView per tuning, with that tuning's name and notes, and adds it
         * to both the shared group list and this row's container.
         */
        private void populateChildren(TuningGroup tuningGroup) {
            String name = tuningGroup.getName();
            List<String> stringsList = new ArrayList<>();
            // Clears the container and this group's list, so the views of an earlier bind go.
            llSelectContainer.removeAllViews(); // Clear any existing views
            List<StringSelectView> childViews = getChildViews(name);
            if (childViews != null) childViews.clear();
            for (int i = 0; i < tuningGroup.getTunings().size(); i++) {
                StringSelectView view = new StringSelectView(context);
                view.setName(tuningGroup.getTunings().get(i).getName());
                stringsList.clear();
                stringsList.addAll(Arrays.asList(tuningGroup.getTunings().get(i).getNotes()));
                view.setStyle(stringsList);

                // For a name outside these four cases, the view is built but is neither stored nor
                // shown.
                switch (name) {
                    case "Guitar":
                        view.setTitle("Guitar");
                        guitarViews.add(view);
                        llSelectContainer.addView(view.getView());
                        break;
                    case "Ukulele":
                        view.setTitle("Ukulele");
                        ukuleleViews.add(view);
                        llSelectContainer.addView(view.getView());
                        break;
                    case "Guitar Bass":
                        view.setTitle("Guitar Bass");
                        guitarBassViews.add(view);
                        llSelectContainer.addView(view.getView());
                        break;
                    case "Violin":
                        view.setTitle("Violin");
                        violinViews.add(view);
                        llSelectContainer.addView(view.getView());
                        break;
                }
            }
        }

        /**
         * Delivered on the main thread to every registered holder. The event's image name picks
         * the group list and its resource name picks the tuning. bindItem posts one built from
         * (selectedName, category).
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEventBus(StringResource event) {
            selectedName = event.getResourceName();
            updateSelection(Objects.requireNonNull(getChildViews(event.getImageName())), event.getResourceName());
        }

        /**
         * Clears every view first, then selects each view whose name equals selected. For example,
         * with names "Standard" and "Drop D" and selected "Drop D", only the second ends up
         * selected. A null selected matches nothing.
         */
        private void updateSelection(List<StringSelectView> views, String selected) {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setSelect(false);
                if (views.get(i).getName().equals(selected))
                    views.get(i).setSelect(true);
            }
        }

        /**
         * Returns null for an unknown name. Callers either check for null or wrap the result in
         * requireNonNull.
         */
        private List<StringSelectView> getChildViews(String name) {
            switch (name) {
                case "Guitar":
                    return guitarViews;
                case "Ukulele":
                    return ukuleleViews;
                case "Guitar Bass":
                    return guitarBassViews;
                case "Violin":
                    return violinViews;
            }
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerHolder, int position) {
        // Every holder comes from createHolder, so the cast holds.
        bindItem((RecyclerHolder) recyclerHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public RecyclerHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // while leaving RecyclerView to add it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_select_parent, viewGroup, false);
        return new RecyclerHolder(viewGroup.getContext(), view);
    }

    /**
     * Binds the data, registers the panel, sets the divider line, then applies any stored
     * selection.
     */
    public void bindItem(@NonNull RecyclerHolder recyclerHolder, int position) {
        recyclerHolder.bindData(items.get(position));
        expansionController.add(recyclerHolder.getExpansionLayout());

        // The divider is hidden only under the last row. For example, with 4 items, position 3
        // gets GONE and positions 0 to 2 get VISIBLE.
        recyclerHolder.setLineVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        // With a selection set, only the panel whose name equals category skips collapse(false).
        if (category != null && selectedName != null) {
            if (!items.get(position).getName().equals(category))
                recyclerHolder.getExpansionLayout().collapse(false);

            // If category is not a known group, requireNonNull throws. The catch prints the error,
            // so the bind goes on and the event below is still posted.
            try {
                recyclerHolder.updateSelection(Objects.requireNonNull(recyclerHolder.getChildViews(category)), selectedName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is posted on every bind that has a selection. Binding runs on the main thread,
            // so MAIN-mode subscribers, this holder included, are called during the post.
            EventBus.getDefault().post(new StringResource(selectedName, category));
        } else {
            // With no selection, every panel is collapsed.
            recyclerHolder.getExpansionLayout().collapse(false);
        }
    }

    /**
     * Appends rather than replaces, so calling it twice with the same groups shows them twice.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addItems(List<TuningGroup> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Only stores the values. They take effect on the next bind, so call this before addItems.
     */
    public void setSelection(String category, String name) {
        this.category = category;
        this.selectedName = name;
    }
}
