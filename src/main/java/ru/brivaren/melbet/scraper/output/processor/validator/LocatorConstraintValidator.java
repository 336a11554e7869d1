/*
 * Checks a locator configuration: it is valid when its task-type mapping has as many entries as
 * there are task types, otherwise only with a non-empty default value.
 */
package ru.brivaren.melbet.scraper.output.processor.validator;

import java.util.Map;
import java.util.Optional;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.util.StringUtils;

import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;

/**
 * Requires a default value unless every task type has its own mapping.
 */
public class LocatorConstraintValidator
        implements ConstraintValidator<LocatorConstraint, ParsingProperties.LocatorProperties> {

    @Override
    public boolean isValid(final ParsingProperties.LocatorProperties value, final
    ConstraintValidatorContext context) {
        // A null mapping counts as zero entries.
        final int sizeOfMappedTaskTypes =
                Optional.ofNullable(value.getTypes()).map(Map::size).orElse(0);
        // Only counts are compared, not keys; with three task types and two mapped, a default is
        // required.
        final boolean notAllOfTypesAreMapped =
                sizeOfMappedTaskTypes < TaskType.values().length;

        if (notAllOfTypesAreMapped) {
            // A null or empty default fails here.
            if (StringUtils.isEmpty(value.getDefaultValue())) {
                return false;
            }
        }
        return true;
    }

}
