package util.pickerview;

/**
 * Stand-in for the loop picker's LoopScrollListener (ProGuard name a_2): a(item) is
 * onItemSelect, with the index of the selected entry of the data list.
 */
public interface a_2 {
    void a(int item);
}
