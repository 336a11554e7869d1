package ru.brivaren.melbet.scraper.common.service;

import lombok.extern.slf4j.Slf4j;

import ru.brivaren.melbet.scraper.common.domain.Task;

/**
 * Stand-in for the static scraper's task client of the maker's scraper-common library, which is
 * not to be had. The scraper is another program, so each call only logs what was asked of it.
 */
@Slf4j
public class StaticTaskService {

    public void delegateSingleTask(Task task) {
        log.info("Static task delegated: id={}, type={}, url={}, locator={}",
                task.getId(), task.getTaskType(), task.getUrl(), task.getLocator());
    }

    public void rejectSingleTask(String taskId) {
        log.info("Static task rejected: id={}", taskId);
    }
}
