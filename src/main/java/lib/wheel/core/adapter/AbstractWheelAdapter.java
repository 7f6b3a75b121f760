package lib.wheel.core.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the row views of a WheelView. notifyDataChanged() makes every wheel showing this
 * adapter rebuild its rows.
 */
public abstract class AbstractWheelAdapter {

    public final List<Runnable> observers = new ArrayList<>();

    public abstract int getItemCount();

    public abstract View getItemView(int index, View convertView, ViewGroup parent);

    public void registerObserver(Runnable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
