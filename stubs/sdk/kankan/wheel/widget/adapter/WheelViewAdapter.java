// Replacement for the kankan android-wheel library (own code written from the adapters that use it):
// what a wheel asks of its adapter.
package kankan.wheel.widget.adapter;

public interface WheelViewAdapter {

    int getItemsCount();
}
