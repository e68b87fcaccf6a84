/*
 * Returns 1 when the first size is smaller, -1 when it is larger and 0 when equal; sizes 5 and 9
 * give 1, which puts 9 ahead.
 */
package constants;

import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.MonitorItem;

import java.util.Comparator;

/**
 * Orders items by size, largest first.
 */

public class ItemSizeCompare implements Comparator<MonitorItem> {

    @Override
    public int compare(MonitorItem item1, MonitorItem item2) {
        return item1.getSize() == item2.getSize() ? 0 : item1.getSize() < item2.getSize() ? 1 : -1;
    }
}
