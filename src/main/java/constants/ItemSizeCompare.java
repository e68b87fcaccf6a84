package constants;

import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.MonitorItem;

import java.util.Comparator;

/**
 * Orders items by size, largest first.
 */

public class ItemSizeCompare implements Comparator<MonitorItem> {

    @Override
    public int compare(MonitorItem size1, MonitorItem size2) {
        // A smaller first size yields 1, placing larger sizes first; equal sizes compare as 0.
        return size1.getSize() == size2.getSize() ? 0 : size1.getSize() < size2.getSize() ? 1 : -1;
    }
}
