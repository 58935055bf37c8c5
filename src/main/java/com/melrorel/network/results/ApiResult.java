package com.melrorel.network.results;

/**
 * Base type for every typed reply built by ApiResultFactory; holds no state.
 */
public abstract class ApiResult {

    //example {"result":{"isValid":false,"reason":"invalid_signature"}}
    //example {"result":{"isValid":false,"errors":{"firstname":"Nombre obligatorio","lastname":"Apellido obligatorio","phone":"Teléfono obligatorio"}}}
}
