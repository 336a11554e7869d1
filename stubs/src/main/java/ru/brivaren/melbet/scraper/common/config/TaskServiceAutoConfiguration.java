package ru.brivaren.melbet.scraper.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.brivaren.melbet.scraper.common.service.MonitoringTaskService;
import ru.brivaren.melbet.scraper.common.service.StaticTaskService;

/**
 * Stand-in for the auto-configuration of the maker's scraper-common library, which is not to be
 * had: registers the task clients as beans (see META-INF/spring.factories).
 */
@Configuration(proxyBeanMethods = false)
public class TaskServiceAutoConfiguration {

    @Bean
    public StaticTaskService staticTaskService() {
        return new StaticTaskService();
    }

    @Bean
    public MonitoringTaskService monitoringTaskService() {
        return new MonitoringTaskService();
    }
}
