package ru.brivaren.melbet.scraper.common.service;

import lombok.extern.slf4j.Slf4j;

import ru.brivaren.melbet.scraper.common.domain.Task;

/**
 * Stand-in for the monitoring (dynamic) scraper's task client of the maker's scraper-common
 * library, which is not to be had. The scraper is another program, so each call only logs what
 * was asked of it.
 */
@Slf4j
public class MonitoringTaskService {

    public void saveTask(Task task) {
        log.info("Monitoring task saved: id={}, type={}, url={}, locator={}, active={}",
                task.getId(), task.getTaskType(), task.getUrl(), task.getLocator(), task.getIsActive());
    }

    public void deleteTask(String taskId) {
        log.info("Monitoring task deleted: id={}", taskId);
    }
}
