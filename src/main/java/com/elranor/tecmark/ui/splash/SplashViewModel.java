/*
 * Decides where the app goes after the splash screen by reading the stored user and raising one of
 * several LiveData flags that the screen observes. onSplashScreenDelayPassed loads program
 * branding first on white-label builds and then calls attemptLoginUser. onDeepLinkReady is a
 * separate entry point: it checks the same user, then maps the link path to a screen through
 * navigateToScreen. Branding failures go through displayErrorMessage, which picks either the
 * no-internet flag or the server error text.
 */
package com.elranor.tecmark.ui.splash;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elranor.tecmark.FlavorAppType;
import com.elranor.tecmark.TecmarkApp;
import com.elranor.tecmark.api.models.BrandingDetails;
import com.elranor.tecmark.api.models.ErrorMessage;
import com.elranor.tecmark.db.models.User;
import com.elranor.tecmark.repository.AuthManager;
import com.elranor.tecmark.repository.RegisteredProgramsDbRepository;

import javax.inject.Inject;

public class SplashViewModel extends ViewModel {

    /**
     * Raised when there is no stored user, no user access token, or no program the user could
     * pick.
     */
    final MutableLiveData<Boolean> shouldNavigateToWelcomeScreen = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldNavigateToOffersScreen = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldNavigateToRewardsScreen = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldNavigateToAccountScreen = new MutableLiveData<>();
    /**
     * Carries the text to display: either a fixed fallback sentence or the message taken from the
     * error.
     */
    private final MutableLiveData<String> shouldShowServerError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldShowNoInternetError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldNavigateToMainScreen = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldNavigateToEditAccountScreen = new MutableLiveData<>();

    private final MutableLiveData<Boolean> shouldNavigateToPickStoreScreen = new MutableLiveData<>();

    AuthManager authManager;

    RegisteredProgramsDbRepository programsDbRepository;

    @Inject
    public SplashViewModel(AuthManager authManager, RegisteredProgramsDbRepository programsDbRepository) {
        this.authManager = authManager;
        this.programsDbRepository = programsDbRepository;
    }

    /**
     * On white-label builds, login waits for the program's branding. If branding fails, login is
     * not attempted and only the error is shown.
     */
    public void onSplashScreenDelayPassed() {
        if (FlavorAppType.TYPE.isWhiteLabel()) {
            authManager.getBrandingForProgramInfo(new AuthManager.BrandingInfoCallback() {
                @Override
                public void onBrandingInfoLoaded(BrandingDetails brandingDetails) {
                    attemptLoginUser();
                }

                @Override
                public void onBrandingInfoFailure(ErrorMessage errorMessage) {
                    displayErrorMessage(errorMessage);
                }
            });
        } else {
            attemptLoginUser();
        }
    }

    public void attemptLoginUser() {
        authManager.getLoggedUser(new AuthManager.LoadLoggedUserCallback() {
            @Override
            public void onLoggedUserLoaded(User user) {
                // Colors are applied before any branch, so even the welcome screen takes the
                // stored user's banner colors.
                TecmarkApp.setBrandingAppMainColor(user.getBannerColor());
                TecmarkApp.setBrandingAppTextColor(user.getBannerFontColor());

                // A null or empty user access token counts as signed out.
                if (user.getUserAccessToken() == null || user.getUserAccessToken().length() <= 0) {
                    shouldNavigateToWelcomeScreen.setValue(true);
                } else {
                    // With a selected program, the main-screen flag is raised at once without
                    // waiting for the branding request. A branding failure can therefore surface
                    // as an error after navigation was already signalled.
                    if (user.getSelectedProgramAccessToken() != null && user.getSelectedProgramAccessToken().length() > 0) {
                        if (!FlavorAppType.TYPE.isWhiteLabel()) {
                            authManager.getBrandingInfo(user.getSelectedProgramAccessToken(), new AuthManager.BrandingInfoCallback() {
                                @Override
                                public void onBrandingInfoLoaded(BrandingDetails brandingDetails) {
                                }

                                @Override
                                public void onBrandingInfoFailure(ErrorMessage errorMessage) {
                                    displayErrorMessage(errorMessage);
                                }
                            });
                        }

                        shouldNavigateToMainScreen.setValue(true);
                    } else {
                        // Without a selected program, the pick-store screen is used only on
                        // non-white-label builds when the user has two or more registered
                        // programs. For example, one program or a null list leads to welcome,
                        // while three programs lead to pick-store.
                        programsDbRepository.getProgramsByUsername(user.getUsername(), registeredPrograms -> {
                            if (registeredPrograms == null || registeredPrograms.size() <= 1 || FlavorAppType.TYPE.isWhiteLabel()) {
                                shouldNavigateToWelcomeScreen.setValue(true);
                            } else {
                                shouldNavigateToPickStoreScreen.setValue(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onNoLoggedInUserFound() {
                shouldNavigateToWelcomeScreen.setValue(true);
            }
        });
    }

    public void onDeepLinkReady(String deepLinkPath, String deepLinkData) {
        authManager.getLoggedUser(new AuthManager.LoadLoggedUserCallback() {
            @Override
            public void onLoggedUserLoaded(User user) {
                TecmarkApp.setBrandingAppMainColor(user.getBannerColor());
                TecmarkApp.setBrandingAppTextColor(user.getBannerFontColor());

                if (user.getUserAccessToken() == null || user.getUserAccessToken().length() <= 0) {
                    shouldNavigateToWelcomeScreen.setValue(true);
                } else {
                    String[] parts = deepLinkPath.split("/");
                    String id = parts[parts.length - 1];

                    // Navigation happens whether branding loads or fails. On this path the
                    // failure's message is never shown.
                    authManager.getBrandingInfo(id, new AuthManager.BrandingInfoCallback() {
                        @Override
                        public void onBrandingInfoLoaded(BrandingDetails brandingDetails) {
                            navigateToScreen(deepLinkPath);
                        }

                        @Override
                        public void onBrandingInfoFailure(ErrorMessage errorMessage) {
                            navigateToScreen(deepLinkPath);
                        }
                    });
                }
            }

            @Override
            public void onNoLoggedInUserFound() {
                shouldNavigateToWelcomeScreen.setValue(true);
            }
        });
    }

    /**
     * Type 1 and any type other than 2 or 3 show the error's own message text, so an unrecognised
     * type still reaches the user.
     */
    final void displayErrorMessage(ErrorMessage errorMessage) {
        // 2: no internet connection, 3: unknown error, 1: error message from the response body
        if (errorMessage.getErrorType() == 2) {
            shouldShowNoInternetError.setValue(true);
        } else if (errorMessage.getErrorType() == 3) {
            shouldShowServerError.setValue("Something went wrong. Please try again later.");
        } else if (errorMessage.getErrorType() == 1) {
            shouldShowServerError.setValue(errorMessage.getMessage());
        } else {
            shouldShowServerError.setValue(errorMessage.getMessage());
        }
    }

    final void navigateToScreen(String deepLinkPath) {
        // Replace the trailing id segment with a placeholder so the path matches a deep link template
        int lastIndex = Math.max(deepLinkPath.lastIndexOf('/'), 0);
        String firstPart = deepLinkPath.substring(0, lastIndex);
        firstPart += "/{id}";

        switch (firstPart) {
            case "fuelrunner://home/{id}":
                shouldNavigateToMainScreen.setValue(true);
                break;
            case "fuelrunner://rewards/{id}":
                shouldNavigateToRewardsScreen.setValue(true);
                break;
            case "fuelrunner://myOffers/{id}":
                shouldNavigateToOffersScreen.setValue(true);
                break;
            case "fuelrunner://account/{id}":
                shouldNavigateToAccountScreen.setValue(true);
                break;
            default:
                shouldNavigateToMainScreen.setValue(true);
                break;
        }
    }

    /**
     * The getters hand out the mutable LiveData instances themselves, so observers see each value
     * set above.
     */
    public MutableLiveData<Boolean> getShouldNavigateToWelcomeScreen() {
        return shouldNavigateToWelcomeScreen;
    }

    public MutableLiveData<Boolean> getShouldNavigateToMainScreen() {
        return shouldNavigateToMainScreen;
    }

    public MutableLiveData<Boolean> getShouldNavigateToPickStoreScreen() {
        return shouldNavigateToPickStoreScreen;
    }

    public MutableLiveData<Boolean> getShouldNavigateToOffersScreen() {
        return shouldNavigateToOffersScreen;
    }

    public MutableLiveData<Boolean> getShouldNavigateToRewardsScreen() {
        return shouldNavigateToRewardsScreen;
    }

    public MutableLiveData<Boolean> getShouldNavigateToAccountScreen() {
        return shouldNavigateToAccountScreen;
    }

    public MutableLiveData<String> getShouldShowServerError() {
        return shouldShowServerError;
    }

    public MutableLiveData<Boolean> getShouldShowNoInternetError() {
        return shouldShowNoInternetError;
    }
}
