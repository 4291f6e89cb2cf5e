/*
 * Holds the entity list behind a drag table and broadcasts changes. Each notify or remove call
 * fires the registered DataSetObservers, which DragTableLayout uses to rebuild its cells, and then
 * calls the fragment's notifyData. Subclasses supply one cell view per entity through getView.
 */
package com.velnorel.youbiquan.common.drag;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDragTableController<T> {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private DragTableViewFragment fragment;

    private List<T> entityList = new ArrayList<T>();

    public BaseDragTableController(DragTableViewFragment fragment)
    {
        this.fragment = fragment;
    }

    public List<T> getEntityList() {
        return entityList;
    }

    public T getItem(int position)
    {
        return entityList.get(position);
    }

    public void notifyDataSetChanged(List<T> entityList) {
        // The identity check lets callers pass getEntityList() back in, since clearing first would
        // otherwise empty the very list being copied.
        if (entityList != this.entityList) {
            this.entityList.clear();
            this.entityList.addAll(entityList);
        }
        mDataSetObservable.notifyChanged();
        fragment.notifyData();
    }
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
        fragment.notifyData();
    }

    /**
     * toIndex counts positions after the removal, so [A,B,C] with move(0,2) gives [B,C,A]; only
     * the fragment is told, not the observers.
     */
    public void move(int fromIndex, int toIndex) {
        T item = entityList.get(fromIndex);
        entityList.remove(fromIndex);
        entityList.add(toIndex,item);
        fragment.notifyData();
    }

    public void removeItem(T entity){
        // Removes only the first element equal to entity; an absent entity leaves the list
        // unchanged but still notifies.
        entityList.remove(entity);
        mDataSetObservable.notifyChanged();
        fragment.notifyData();
    }

    public int getCount() {
        return entityList.size();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public abstract View getView(int position, ViewGroup parent, T entity, ViewAttr<T> viewAttr);

}
