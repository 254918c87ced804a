package kankan.wheel.widget.adapter;

import android.content.Context;

import kankan.wheel.widget.WheelAdapter;

/**
 * Wheel text adapter that wraps an old-style WheelAdapter
 * 
 */
public class AdapterWheel extends AbstractWheelTextAdapter {

    // Adapter
    private WheelAdapter adapter;
    
    /**
     * Constructor
     * @param context the current context
     * @param adapter the adapter
     */
    public AdapterWheel(Context context, WheelAdapter adapter) {
        super(context);
        
        this.adapter = adapter;
    }
    
    /**
     * Gets adapter
     * @return the adapter
     */
    public WheelAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getItemsCount() {
        // Count and item text are read from the wrapped adapter on every call, so a null adapter
        // throws a NullPointerException here.
        return adapter.getItemsCount();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return adapter.getItem(index);
    }
}
