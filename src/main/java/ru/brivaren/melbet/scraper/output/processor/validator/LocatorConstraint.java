package ru.brivaren.melbet.scraper.output.processor.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A locator needs a default value unless every task type has its own mapping.
 */
@Constraint(validatedBy = LocatorConstraintValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocatorConstraint {
    /**
     * The startup test matches the text "locator needs a default-value", so changing this message
     * breaks that test.
     */
    String message() default "locator needs a default-value unless every task type is mapped";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
