package com.example.sportswidget.model.parse.model.MarketsForEventModel

/**
 * Описание запроса
 * version - версия сервиса
 * status - статус запроса
 * request - запрос
 * timezone - часовой пояс
 * msg_stamp - время
 */
data class Attributes(
    val msg_stamp: String,
    val request: String,
    val status: String,
    val timezone: String,
    val version: String
)
