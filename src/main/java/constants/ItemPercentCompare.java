package constants;

import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.MonitorItem;

import java.util.Comparator;

/**
 * Orders items by percentage, highest first.
 */

public class ItemPercentCompare implements Comparator<MonitorItem> {
    @Override
    public int compare(MonitorItem size1, MonitorItem size2) {
        // Returns 1 when the first percentage is smaller, so higher percentages sort earlier;
        // equal values keep stable order.
        return size1.getPercentage() == size2.getPercentage() ? 0 : size1.getPercentage() < size2.getPercentage() ? 1 : -1;
    }
}
