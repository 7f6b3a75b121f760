/*
 * A generic RecyclerView adapter over an untyped list, where subclasses supply the layout for each
 * view type, build the holder and bind each item. onCreateViewHolder inflates the layout from
 * getLayoutResId, wraps it through createViewHolder and attaches the shared click listener.
 * onBindViewHolder passes the item at that position to bindItem. The list is created lazily, and
 * each method that changes it sends the matching change notification so the RecyclerView stays in
 * step.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.popup.loadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * Null until the first setItems or addItem; getItemCount and getItemAt treat null as empty,
     * but getItems returns it as is.
     */
    public List items;

    public LoadMoreAdapter callback;
    public OnItemClickListener clickListener;
    public Context context;

    public BaseRecyclerAdapter(Context context){

        this.context = context;
    }

    public interface OnItemClickListener{

        void onItemClick(int position, Object item);
    }

    /**
     * Non-static inner class, so a holder can only be built through an adapter instance. initViews
     * runs inside this constructor after root is set, so findView works there, but the subclass's
     * own field initialisers have not run yet.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

        public  View root;
        public BaseViewHolder(View itemView) {

            super(itemView);

            root = itemView;

            initViews();
        }

        public View findView(int id){

            return root.findViewById(id);
        }

        public abstract void initViews();
    }

    public void addItem(Object item){

        if(items == null){
            items = new ArrayList<>();
        }
        items.add(item);
        // After the add, the new item sits at the last index, so that index is the one reported as
        // inserted.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List items){

        if(this.items == null){

            // With no list yet, the given list itself is adopted rather than copied, so later
            // changes to it change the adapter's contents.
            setItems(items);
        }else{

            this.items.addAll(items);
            // Appending sends a full refresh rather than a range insert.
            notifyDataSetChanged();
        }
    }

    public Object getItemAt(int pos){

        if(items == null) return null;

        // Out-of-range positions, including the -1 that getAdapterPosition returns for a detached
        // holder, give null instead of throwing.
        if(pos >= items.size() || pos < 0) return null;

        return items.get(pos);
    }

    public List getItems(){

        return items;
    }

    /**
     * Only attached when a listener was set before the holder was created; holders made earlier
     * get none. The position is read at click time, so it reflects inserts and removals made since
     * binding.
     */
    private void bindClickListener(final BaseViewHolder holder){

        if(clickListener != null && holder != null){

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickListener.onItemClick(holder.getAdapterPosition(),getItemAt(holder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Any exception from bindItem is printed and swallowed, so a failing item leaves the row
        // showing whatever it was last bound with.
        try{

            bindItem(holder, position, getItemAt(position));
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public abstract void bindItem(BaseViewHolder holder, int position, Object item);

    public abstract BaseViewHolder createViewHolder(View root, int viewType);

    public abstract int getLayoutResId(int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try{
            View root = LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false);

            BaseViewHolder item = createViewHolder(root, viewType);

            bindClickListener(item);

            return item;
        } catch (Exception e) {

            e.printStackTrace();
            // Creation failures are rethrown, since this method must return a holder.
            throw new RuntimeException(e);
        }
    }

    public void clearItems(){

        if(items == null) return;

        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int pos){

        if(items == null || items.size() <= pos || pos < 0) return;

        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void removeObject(Object item){

        if(items == null) return;

        // indexOf compares with equals, so only the first equal item is removed.
        int pos = items.indexOf(item);
        if(pos != -1){

            removeItem(pos);
        }
    }

    public void setWrapperAdapter(LoadMoreAdapter callback){

        this.callback = callback;
    }

    public void setItems(List items){

        // The reference is kept as given; changing that list from outside needs its own notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener){

        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return  items == null ? 0 : items.size();
    }
}
