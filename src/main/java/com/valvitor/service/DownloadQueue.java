/*
 * Keeps one static in-memory list of download tasks, matched by package id ignoring case and, in
 * some methods, also by type. add keeps only the newest item for a given id and type pair. update
 * writes progress to every entry with the id, whatever its type. Every lookup and removal scans
 * from the end of the list, so the most recently added match wins. A null or empty id leaves the
 * list untouched.
 */
package com.valvitor.service;

import com.valvitor.api.data.face.DownTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载队列
 */
public class DownloadQueue {

    /**
     * Shared by all callers for the life of the process; insertion order is kept, with the newest
     * entry last.
     */
    private static List<DownTaskInfo> taskList = new ArrayList<DownTaskInfo>();

    /**
     * 添加下载对象
     */
    public static void add(DownTaskInfo item) {
        if (item != null) {
            // If the item's package id is null or empty, this lookup returns null and the item is
            // appended without any duplicate check.
            DownTaskInfo dti = getQueueItem(item.getPackageId(), item.type);
            if (dti != null) {
                // Removes every entry with the same id, ignoring case, and the same type, so the
                // item added next is the only one left for that pair.
                remove(item.packageId, item.type);
            }
            taskList.add(item);
        }

    }

    /**
     * 更新下载队列
     */
    public static void update(String packageId, int proValue) {
        if (packageId != null && !"".equalsIgnoreCase(packageId)) {

            // Matches on id only, so the tasks of every type that share this package id get the
            // same progress.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownTaskInfo dti = taskList.get(i);
                if (dti.getPackageId().equalsIgnoreCase(packageId)) {
                    dti.progressValue = proValue;

                    // Only exactly 100 counts as done: 100 sets isDown to true, while 99 or 101
                    // sets it to false.
                    if (dti.progressValue == 100) {
                        dti.isDown = true;
                    } else {
                        dti.isDown = false;
                    }

                }
            }

        }

    }

    /**
     * 移除下载任务
     */
    public static void remove(DownTaskInfo item) {
        if (item != null) {
            taskList.remove(item);
        }
    }


    /**
     * 移除下载任务
     */
    public static void remove(String packageId) {
        if (packageId != null && !"".equalsIgnoreCase(packageId)) {
            // Walking backwards means removing index i never shifts the lower indices that still
            // have to be visited.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownTaskInfo item = taskList.get(i);
                if (item.getPackageId().equalsIgnoreCase(packageId)) {
                    taskList.remove(i);
                }
            }
        }
    }

    /**
     * 移除下载任务
     */
    public static void remove(String packageId, int type) {
        if (packageId != null && !"".equalsIgnoreCase(packageId)) {
            // Same backward scan as the id-only removal, but an entry is removed only when its
            // type also equals the given type.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownTaskInfo item = taskList.get(i);
                if (item.getPackageId().equalsIgnoreCase(packageId)) {
                    if (type == item.type) {
                        taskList.remove(i);

                    }

                }

            }

        }

    }

    public static DownTaskInfo getQueueItem(String packageId) {
        if (packageId != null && !"".equalsIgnoreCase(packageId)) {

            // Because the scan starts at the end, this returns the most recently added task with
            // the id, ignoring its type.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownTaskInfo dti = taskList.get(i);
                if (dti.getPackageId().equalsIgnoreCase(packageId)) {
                    return dti;

                }

            }

        }

        return null;

    }


    public static DownTaskInfo getQueueItem(String packageId, int type) {
        if (packageId != null && !"".equalsIgnoreCase(packageId)) {

            // Returns the newest entry whose id matches ignoring case and whose type is equal, or
            // null if none matches.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownTaskInfo dti = taskList.get(i);
                if (dti.getPackageId().equalsIgnoreCase(packageId)) {
                    if (type == dti.type) {
                        return dti;
                    }
                }

            }

        }

        return null;

    }

}
