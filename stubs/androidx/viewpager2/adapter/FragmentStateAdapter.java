// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter (AndroidX, not served): each page
// is a container into which the page's fragment is added when the page is shown.
package androidx.viewpager2.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    private final FragmentManager fragmentManager;
    private final Map<Integer, Fragment> fragments = new HashMap<>();

    public FragmentStateAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    FragmentStateAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        holder.itemView.setTag(position);
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        Object tag = holder.itemView.getTag();
        if (!(tag instanceof Integer)) return;
        int position = (Integer) tag;
        // Fragments are keyed by position here; AndroidX keys them by getItemId.
        if (fragments.containsKey(position)) return;
        Runnable place = new Runnable() {
            int tries;

            @Override
            public void run() {
                if (fragments.containsKey(position)) return;
                if (!holder.itemView.isAttachedToWindow()) {
                    if (++tries < 10) new Handler(Looper.getMainLooper()).postDelayed(this, 16);
                    return;
                }
                Fragment fragment = createFragment(position);
                // Fragments stay here and in the FragmentManager once added; AndroidX removes
                // those of items gone from the adapter and saves their state.
                fragments.put(position, fragment);
                fragmentManager.beginTransaction().add(holder.getContainer().getId(), fragment, "f" + position).commitNowAllowingStateLoss();
            }
        };
        new Handler(Looper.getMainLooper()).post(place);
    }
}
