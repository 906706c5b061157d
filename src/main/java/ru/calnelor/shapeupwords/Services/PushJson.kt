package ru.calnelor.shapeupwords.Services

/**
 * One push message as PushService shows it: title, text and the number on the notification.
 */
class PushJson {
    var title: String? = null
    var description: String? = null
    var badgeNumber: Int = 1
}
