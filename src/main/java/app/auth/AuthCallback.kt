package app.auth

/**
 * What a third-party platform (SocialPlatform) hands back for its sign-in answers; the platforms
 * in this build offer none, so the type has no members yet.
 */
interface AuthCallback
