package com.zendetor.privisional.common.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the maker's bean utilities.
 */
public class CustomBeanUtils {

    /**
     * Copies the properties of each source element into a new instance of the target class.
     */
    public static <T> List<T> convertPojos(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>(sources.size());
        for (Object source : sources) {
            T target = BeanUtils.instantiateClass(targetClass);
            BeanUtils.copyProperties(source, target);
            targets.add(target);
        }
        return targets;
    }
}
