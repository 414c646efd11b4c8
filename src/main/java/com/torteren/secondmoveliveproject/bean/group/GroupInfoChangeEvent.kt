package com.torteren.secondmoveliveproject.bean.group

/**
 * Posted on EventBus after a group's info was saved; group is the group as now saved.
 */
class GroupInfoChangeEvent(val group: GroupInfoBean?)
