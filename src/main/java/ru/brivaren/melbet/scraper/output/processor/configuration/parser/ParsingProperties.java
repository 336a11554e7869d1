/*
 * Binds the parsing prefix into a map of domain configurations keyed by URL prefix, and finds the
 * domain an incoming URL belongs to. After binding, init copies each map key into its Domain's url
 * field, so the key is the only source of that value.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.parser;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.output.processor.parser.meta.ParserMeta;
import ru.brivaren.melbet.scraper.output.processor.validator.LocatorConstraint;

@Validated
@ConfigurationProperties("parsing")
@Getter
@Setter
public class ParsingProperties {

  @NotEmpty
  private Map<@NotBlank String, @NotNull @Valid Domain> domains;

  @PostConstruct
  public void init() {
    domains.entrySet().forEach(e -> e.getValue().setUrl(e.getKey()));
  }

  /**
   * Returns the first domain whose key is a prefix of the url; when several keys match, the map's
   * iteration order decides the winner. For example, keys "a" and "ab" both match the url "abc".
   * No match throws a RuntimeException.
   */
  public Domain getDomainByUrl(String url) {
    return domains.entrySet().stream()
        .filter(d -> url.startsWith(d.getKey()))
        .findFirst()
        .orElseThrow(() -> new RuntimeException(String.format("Domain config not found for url %s", url)))
        .getValue();
  }

  @Getter
  @Setter
  @LocatorConstraint
  @Validated
  public static class LocatorProperties {
    private String defaultValue;
    private Map<TaskType, String> types;
  }

  @Getter
  @Setter
  @ToString
  @Validated
  public static class Domain {
    private String url;

    @NotNull
    private Class<? extends ParserMeta> parserMetaClass;

    @NotBlank
    private String livePath;

    @Valid
    @NotNull
    private LocatorProperties locator;

    @SneakyThrows
    public ParserMeta getParserMeta() {
      return this.parserMetaClass.getConstructor().newInstance();
    }

    public String getLocatorByTaskType(TaskType taskType) {
      // Falls back to the default locator when the task type has no entry in the types map.
      return locator.getTypes().getOrDefault(taskType, locator.getDefaultValue());
    }
  }
}
