/*
 * Callback pair a listener implements to hear action view expand and collapse.
 */
package unnamed;

public interface ActionViewListener {

public abstract void onActionViewExpanded();

public abstract void onActionViewCollapsed();

}
