package ru.brivaren.melbet.scraper.output.processor.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class MapComparator {

    private MapComparator() {
    }

    /**
     * The entries of the new map whose value is missing from the old map or differs from it.
     */
    public static <K, V> Map<K, V> diff(Map<K, V> oldMap, Map<K, V> newMap) {
        Map<K, V> changed = new LinkedHashMap<>();
        newMap.forEach((key, value) -> {
            // A key that is in old but not in new is never reported. E.g. old {a=1, b=2} and new
            // {a=1, b=3} give {b=3}, and an empty old map gives all of new.
            if (!Objects.equals(value, oldMap.get(key))) {
                changed.put(key, value);
            }
        });
        return changed;
    }
}
