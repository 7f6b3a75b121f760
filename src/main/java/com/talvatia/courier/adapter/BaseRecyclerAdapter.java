/*
 * Provides a reusable RecyclerView adapter that keeps a raw List of items and leaves layout
 * choice, holder creation and binding to subclasses. onCreateViewHolder inflates the layout the
 * subclass picks, builds the holder and attaches the shared item click handler. onBindViewHolder
 * passes the item from getItem to bindItem. The list may be null until it is set, and the add,
 * clear and remove methods handle that case.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.view.recyclerUtils.AdapterWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.MyViewHolder> {

    /**
     * setItems stores the caller's list itself, so outside changes to it appear after the next
     * notify.
     */
    public List items;

    public Context context;
    public AdapterWrapper wrapper;
    public abstract void bindItem(MyViewHolder holder, int position, Object item);
    public abstract int getItemLayoutId(int viewTyoe);
    public abstract MyViewHolder createViewHolder(View root, int vewType);

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Object item){
        if (items==null){
            items=new ArrayList();
        }
        this.items.add(item);
        // Notifies only the new last position, so the insert is animated without a full refresh.
        this.notifyItemInserted(this.items.size()-1);
    }
    public void addItems(List items){
        if (this.items==null){
            // With no list yet, the given list is adopted as the backing list rather than copied.
            setItems(items);
        }else{
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public List getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Exceptions from bindItem are printed and dropped, so a row whose binding fails keeps
            // whatever it showed before.
            bindItem(holder,position,getItem(position));
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }
    public Object getItem(int position) {
        if (items==null){
            return null;
        }
        // Out-of-range positions, such as the -1 that getAdapterPosition returns for a holder
        // without a position, give null instead of throwing.
        if ( position<items.size()&&position>=0){
            return this.items.get(position);

        }else{
            return null;

        }
    }
    @Override
    public int getItemCount() {
        return this.items==null?0:this.items.size();
    }
    private void bindItemClick(final MyViewHolder holder){
        // Only holders created after setItemClickListener get a click handler, so the listener has
        // to be set before rows are first created.
        if (this.itemClickListener!=null&&holder!=null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since binding;
                    // it can be -1 during removal, and the item is then null.
                    itemClickListener.onItemClick(holder.getAdapterPosition(),getItem(holder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View root= LayoutInflater.from(this.context).inflate(getItemLayoutId(viewType),parent,false);
            MyViewHolder holder= createViewHolder(root,viewType);
            bindItemClick(holder);
            return holder;
        }catch (Exception exc){
            exc.printStackTrace();
            // Creation failures are rethrown, because this method has to return a holder.
            throw new RuntimeException(exc);
        }
    }

    public void clear() {
        if (this.items==null){
            return;
        }
        this.items.clear();
        this.notifyDataSetChanged();
    }
    public void removeItemAt(int postition){
        // A null list and positions outside 0 to size-1 are ignored.
        if (this.items==null||(this.items.size()<=postition)||postition<0){
            return;
        }
        // Removal is notified whether or not the removed element was null.
        this.items.remove(postition);
        this.notifyItemRemoved(postition);

    }
    public void removeItem(Object item){
        if (this.items==null){
            return;
        }
        // indexOf matches with equals, so the first equal element is removed, which need not be
        // the same instance.
        int index=this.items.indexOf(item);
        if (index!=-1){
            removeItemAt(index);

        }

    }

    public void setWrapper(AdapterWrapper wrapper) {
        this.wrapper = wrapper;
    }
    public void setItems(List items){
        // Stores the given reference, including null; getItemCount then reports 0.
        this.items=items;
        this.notifyDataSetChanged();
    }
    public OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position, Object item);
    }
    /**
     * Inner class, so each holder is tied to an adapter instance and subclasses create it from
     * within their adapter.
     */
    public   abstract  class   MyViewHolder   extends RecyclerView.ViewHolder   {
        public View rootView;
        public View  findView(int id){
            return this.rootView.findViewById(id);
        }
        public abstract  void initViews();
        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView=itemView;
            // initViews runs inside this base constructor, before the subclass's field
            // initialisers and constructor body, so a subclass field that has an initialiser would
            // overwrite what initViews stored in it.
            this.initViews();
        }
    }
}
