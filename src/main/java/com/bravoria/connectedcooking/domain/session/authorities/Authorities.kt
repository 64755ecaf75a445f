/*
 * Names the permissions a user session can hold; each @Json value is the string the backend sends,
 * and Moshi decodes it to the constant that AuthorityUseCase looks for.
 */
package com.bravoria.connectedcooking.domain.session.authorities

import com.squareup.moshi.Json

enum class Authorities {
    @Json(name = "GRP_VIEW_G_BASICRECIPE")
    VIEW_TYPE_BASIC_RECIPE_G,

    @Json(name = "GRP_VIEW_BASICRECIPE")
    VIEW_TYPE_BASIC_RECIPE,

    @Json(name = "GRP_VIEW_INGREDIENT")
    VIEW_TYPE_INGREDIENT,

    @Json(name = "GRP_VIEW_G_INGREDIENT")
    VIEW_TYPE_INGREDIENT_G,

    @Json(name = "GRP_VIEW_COOKBOOK")
    VIEW_TYPE_COOKBOOK,

    @Json(name = "GRP_VIEW_G_COOKBOOK")
    VIEW_TYPE_COOKBOOK_G,

    @Json(name = "GRP_VIEW_COOKING_PROGRAM")
    VIEW_TYPE_COOKING_PROGRAM,

    @Json(name = "GRP_VIEW_G_COOKING_PROGRAM")
    VIEW_TYPE_COOKING_PROGRAM_G,

    @Json(name = "GRP_VIEW_G_DISH")
    VIEW_TYPE_DISH_G,

    @Json(name = "GRP_VIEW_DISH")
    VIEW_TYPE_DISH,

    @Json(name = "GRP_VIEW_G_RECIPE")
    VIEW_TYPE_RECIPE_G,

    @Json(name = "GRP_VIEW_RECIPE")
    VIEW_TYPE_RECIPE,

    @Json(name = "GRP_VIEW_HACCP")
    VIEW_HACCP_DATA,

    @Json(name = "GRP_VIEW_DEVICE")
    VIEW_DEVICES,

    @Json(name = "CREATE_MY_COOKING_PROGRAM")
    CREATE_COOKING_PROGRAM,

    @Json(name = "GRP_CREATE_BASICRECIPE")
    CREATE_BASIC_RECIPE,

    @Json(name = "GRP_PROPOSEADHOC_BASICRECIPE")
    GRP_PROPOSEADHOC_BASICRECIPE,

    @Json(name = "GRP_CREATE_DEVICE")
    CREATE_DEVICE,

    @Json(name = "GRP_UPDATE_DEVICE")
    EDIT_DEVICE,

    @Json(name = "GRP_MANAGE_COOKING_MYSPACE")
    COOKING_SPACE_MYSPACE,

    @Json(name = "CUST_VIEW_DEVICE")
    SERVICE_LEVEL_PARTNER,

    UNKNOWN
}
