/*
 * Declares the Retrofit HTTP contract between the app and the trip backend. A trip is created once
 * through createTrip, and the token in its response is then put in the path of every other trip
 * call. Each method is a suspend function that returns a Retrofit Response, so an HTTP error
 * status does not throw: callers must check isSuccessful and the code themselves, while network
 * failures still throw. Request and response bodies are the classes in the dto package, converted
 * by whatever converter the Retrofit instance is built with. Images are handled in two calls here:
 * getPresignedUploadUrl first, then confirmImageUpload with the entry id and the object key.
 */
package com.jalvilor.android.data.remote

import com.jalvilor.android.data.remote.dto.CommentRequest
import com.jalvilor.android.data.remote.dto.ConfirmImageRequest
import com.jalvilor.android.data.remote.dto.CreateTripRequest
import com.jalvilor.android.data.remote.dto.CreateTripResponse
import com.jalvilor.android.data.remote.dto.ExpenseUploadRequest
import com.jalvilor.android.data.remote.dto.ExpenseUploadResponse
import com.jalvilor.android.data.remote.dto.FeedResponse
import com.jalvilor.android.data.remote.dto.GeocacheDeleteRequest
import com.jalvilor.android.data.remote.dto.GeocacheDeleteResponse
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningDto
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningResponse
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningUploadRequest
import com.jalvilor.android.data.remote.dto.HealthResponse
import com.jalvilor.android.data.remote.dto.LikeRequest
import com.jalvilor.android.data.remote.dto.ParticipantUploadRequest
import com.jalvilor.android.data.remote.dto.ParticipantUploadResponse
import com.jalvilor.android.data.remote.dto.PresignRequest
import com.jalvilor.android.data.remote.dto.PresignResponse
import com.jalvilor.android.data.remote.dto.ReactionDto
import com.jalvilor.android.data.remote.dto.RegisterDeviceRequest
import com.jalvilor.android.data.remote.dto.SettlementUploadRequest
import com.jalvilor.android.data.remote.dto.SettlementUploadResponse
import com.jalvilor.android.data.remote.dto.TripFeedResponse
import com.jalvilor.android.data.remote.dto.TripStatusResponse
import com.jalvilor.android.data.remote.dto.UploadEntryRequest
import com.jalvilor.android.data.remote.dto.UploadEntryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve under the path of the base URL, and Retrofit
 * requires that base URL to end with a slash.
 */
interface ApiService {

    // Trip lifecycle
    @GET("health")
    suspend fun healthCheck(): Response<HealthResponse>

    /**
     * This is the only call here that takes no token. The token in CreateTripResponse is the path
     * key that each trip/{token} method below expects.
     */
    @POST("trip/create")
    suspend fun createTrip(@Body request: CreateTripRequest): Response<CreateTripResponse>

    /**
     * The token is inserted as a path segment and URL-encoded by Retrofit, so slashes in it cannot
     * change the route. A trip shared with a viewer token answers 403 unless v carries it.
     */
    @GET("trip/{token}/status")
    suspend fun getTripStatus(
        @Path("token") token: String,
        @Query("v") viewerToken: String? = null
    ): Response<TripStatusResponse>

    // Entry upload
    @POST("trip/{token}/entry")
    suspend fun uploadEntry(
        @Path("token") token: String,
        @Body entry: UploadEntryRequest
    ): Response<UploadEntryResponse>

    // Expense upload
    @POST("trip/{token}/expense")
    suspend fun uploadExpense(
        @Path("token") token: String,
        @Body request: ExpenseUploadRequest
    ): Response<ExpenseUploadResponse>

    // Settlement upload
    @POST("trip/{token}/settlement")
    suspend fun uploadSettlement(
        @Path("token") token: String,
        @Body request: SettlementUploadRequest
    ): Response<SettlementUploadResponse>

    // Participant upload
    @POST("trip/{token}/participant")
    suspend fun uploadParticipant(
        @Path("token") token: String,
        @Body request: ParticipantUploadRequest
    ): Response<ParticipantUploadResponse>

    // Comments
    @POST("trip/{token}/entry/{entryId}/comment")
    suspend fun addComment(
        @Path("token") token: String,
        @Path("entryId") entryId: String,
        @Body request: CommentRequest
    ): Response<Unit>

    // Likes
    @POST("trip/{token}/entry/{entryId}/like")
    suspend fun likeEntry(
        @Path("token") token: String,
        @Path("entryId") entryId: String,
        @Body request: LikeRequest
    ): Response<Unit>

    // Unlike via Query-Parameter
    @DELETE("trip/{token}/entry/{entryId}/like")
    suspend fun unlikeEntry(
        @Path("token") token: String,
        @Path("entryId") entryId: String,
        @Query("name") name: String
    ): Response<Unit>

    // Presigned image upload
    @POST("trip/{token}/image/presign")
    suspend fun getPresignedUploadUrl(
        @Path("token") token: String,
        @Body request: PresignRequest
    ): Response<PresignResponse>

    /**
     * This is the second image step. It ties an object key to an entry, and Response<Unit>
     * discards any body, so only the status code matters.
     */
    @POST("trip/{token}/image/confirm")
    suspend fun confirmImageUpload(
        @Path("token") token: String,
        @Body request: ConfirmImageRequest
    ): Response<Unit>

    // Geocache Tour Planning
    @GET("trip/{token}/geocache-tour-planning")
    suspend fun getGeocacheTourPlanning(
        @Path("token") token: String
    ): Response<List<GeocacheTourPlanningDto>>

    /**
     * Reading, uploading and deleting geocache tour planning share this one path, and only the
     * HTTP method selects the operation.
     */
    @POST("trip/{token}/geocache-tour-planning")
    suspend fun uploadGeocacheTourPlanning(
        @Path("token") token: String,
        @Body request: GeocacheTourPlanningUploadRequest
    ): Response<GeocacheTourPlanningResponse>

    @HTTP(method = "DELETE", path = "trip/{token}/geocache-tour-planning", hasBody = true)
    suspend fun deleteGeocaches(
        @Path("token") token: String,
        @Body request: GeocacheDeleteRequest
    ): Response<GeocacheDeleteResponse>

    // Deletions
    @DELETE("trip/{token}/entry/{entryId}")
    suspend fun deleteEntry(
        @Path("token") token: String,
        @Path("entryId") entryId: String
    ): Response<Unit>

    @DELETE("trip/{token}/expense/{expenseId}")
    suspend fun deleteExpense(
        @Path("token") token: String,
        @Path("expenseId") expenseId: String
    ): Response<Unit>

    /**
     * There is no body and no result payload, so success is judged by the status code alone.
     */
    @DELETE("trip/{token}/settlement/{settlementId}")
    suspend fun deleteSettlement(
        @Path("token") token: String,
        @Path("settlementId") settlementId: String
    ): Response<Unit>

    /**
     * Participants are removed by id only, and no name or other detail is sent.
     */
    @DELETE("trip/{token}/participant/{participantId}")
    suspend fun deleteParticipant(
        @Path("token") token: String,
        @Path("participantId") participantId: String
    ): Response<Unit>

    // Feed / Sync
    @GET("trip/{token}/feed")
    suspend fun getFeed(
        @Path("token") token: String,
        @Query("includeExpenses") includeExpenses: Boolean = true,
        @Query("v") viewerToken: String? = null
    ): Response<FeedResponse>

    /**
     * Registration is scoped by the trip token in the path, so one call covers one trip.
     */
    @POST("trip/{token}/device")
    suspend fun registerDevice(
        @Path("token") token: String,
        @Body request: RegisterDeviceRequest
    ): Response<Unit>

    /**
     * This hits the same feed route as getFeed but sends no query parameters, so includeExpenses
     * and v are left to the server's defaults. The reply is parsed as TripFeedResponse rather than
     * FeedResponse.
     */
    @GET("trip/{token}/feed")
    suspend fun getTripFeed(@Path("token") token: String): Response<TripFeedResponse>

    @GET("trip/{token}/reactions")
    suspend fun getReactions(
        @Path("token") token: String,
        @Query("since") since: String? = null
    ): Response<List<ReactionDto>>
}
