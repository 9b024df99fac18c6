/*
 * Picks which DomainPool host list a lookup or failure report uses: api, video or track.
 */
package com.eldetor.app.data.domain

enum class HostKind { API, VIDEO, TRACK }
