/*
 * Groups the cooking program, group and device id lists for one rollout.
 */
package com.bravoria.connectedcooking.domain.cart

class CookingProgramRollout(val rolloutCookingProgramIds: List<Int>,
                            val rolloutGroupIds: List<Int>,
                            val rolloutDeviceIds: List<Int>)
