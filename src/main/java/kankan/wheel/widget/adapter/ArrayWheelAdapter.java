/*
 * Adapts a fixed array to the wheel's text adapter: the item count is the array length,
 * CharSequence elements pass through unchanged, and any other element is rendered with toString.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter implements WheelViewAdapter {

    // items
    private T items[];
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array returns null rather than throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
